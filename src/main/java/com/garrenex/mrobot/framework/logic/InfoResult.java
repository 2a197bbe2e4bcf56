/*
 * Holds one request's outcome, with a payload typed by T. success is derived from the code when
 * setErrorCode is used, but the Builder sets each field directly. setExtraObj casts without a
 * check, so a payload of the wrong type only fails where a caller uses getExtraObj's value.
 */
package com.garrenex.mrobot.framework.logic;

/**
 * Result of one request as the parsers read it: success, the server's code and desc, the parsed
 * payload (extraObj) and anything the request carried along (otherObj).
 */
public class InfoResult<T> {
    private boolean success;
    private String errorCode;
    private String desc;
    private T extraObj;
    private Object otherObj;

    public boolean isSuccess() {
        return success;
    }

    public String getErrorCode() {
        return errorCode;
    }

    /**
     * The code "0" is the server's success code, so setting it marks the result successful.
     */
    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
        // The literal comes first, so a null code gives false instead of throwing; "0" gives true,
        // while "00" or " 0" give false.
        this.success = "0".equals(errorCode);
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public T getExtraObj() {
        return extraObj;
    }

    @SuppressWarnings("unchecked")
    public void setExtraObj(Object extraObj) {
        // The cast is unchecked under erasure, so a wrong type is not caught here but raises
        // ClassCastException later at the caller.
        this.extraObj = (T) extraObj;
    }

    public Object getOtherObj() {
        return otherObj;
    }

    public void setOtherObj(Object otherObj) {
        this.otherObj = otherObj;
    }

    public static class Builder {
        private boolean success;
        private String code;
        private String desc;
        private Object extraObj;

        public Builder setSuccess(boolean success) {
            this.success = success;
            return this;
        }

        public Builder success(boolean success) {
            return setSuccess(success);
        }

        public Builder setCode(String code) {
            this.code = code;
            return this;
        }

        public Builder setDesc(String desc) {
            this.desc = desc;
            return this;
        }

        public Builder message(String desc) {
            return setDesc(desc);
        }

        public Builder setExtraObj(Object extraObj) {
            this.extraObj = extraObj;
            return this;
        }

        /**
         * Writes the fields without going through setErrorCode, so success is only what setSuccess
         * gave. For example, setCode("0") alone builds a result whose isSuccess is false; otherObj
         * stays null.
         */
        public InfoResult build() {
            InfoResult result = new InfoResult();
            result.errorCode = code;
            result.success = success;
            result.desc = desc;
            result.extraObj = extraObj;
            return result;
        }
    }
}
