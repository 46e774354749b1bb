/*
 * Serializable item filled from the server's JSON by field name, so id and name must match the
 * JSON keys. toString gives a short form for logs.
 */
package com.milevex.exploreshop.entity;

import java.io.Serializable;

/**
 * One choice of the work-order forms (service_select): an industry, a task or a kind of problem.
 */
public class ExceptionBean implements Serializable {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "{id:" + id + ", name:'" + name + "'}";
    }
}
