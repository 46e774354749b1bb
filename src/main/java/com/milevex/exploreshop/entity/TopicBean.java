/*
 * Records, for one question number, whether the answer was right; the constructor sets both values
 * and the setters can change them later.
 */
package com.milevex.exploreshop.entity;

import java.io.Serializable;

/*
题目
 */
public class TopicBean implements Serializable {
    private int      num;     //id
    private boolean  isOk;    //是否答对
    public  TopicBean(int num,boolean isOk){
        this.num = num;
        this.isOk = isOk;
    }

    public int getNum() {
        return num;
    }

    public boolean isOk() {
        return isOk;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setOk(boolean ok) {
        isOk = ok;
    }
}
