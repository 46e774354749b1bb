package com.milevex.exploreshop.entity;

import java.io.Serializable;

/**
 * Parameters of a target page (JumpPageBean); the app reads none of them.
 */
public class PageParams implements Serializable {
}
