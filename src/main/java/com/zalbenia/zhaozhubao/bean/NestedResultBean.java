/*
 * A two-level reply. The outer boolean flag comes with an inner DataBean that adds a message text
 * and a data string. In ResultBean, by contrast, data is a single value of any type.
 */
package com.zalbenia.zhaozhubao.bean;

/**
 * The data field is exposed through getResult/setResult, so its property name is "result". The
 * boolean message is read through getMessage, not isMessage.
 */
public class NestedResultBean {

    private boolean message;
    private DataBean data;



    /**
     * Reads false when the key is absent.
     */
    public boolean getMessage() {
        return message;
    }

    public void setMessage(boolean message) {
        this.message = message;
    }

    public DataBean getResult() {
        return data;
    }

    public void setResult(DataBean data) {
        this.data = data;
    }

    /**
     * Non-static inner class: each DataBean needs an enclosing NestedResultBean instance to be created.
     * Its data field is likewise exposed as "result".
     */
    public class DataBean<T>{

        /**
         * Both inner values are plain strings.
         */
        private String data;
        private String message;

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getResult() {
            return data;
        }

        public void setResult(String data) {
            this.data = data;
        }
    }


}
