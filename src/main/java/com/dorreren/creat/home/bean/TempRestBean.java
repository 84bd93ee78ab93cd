/*
 * Wraps a single settings record in a response envelope of code, message, numeric timestamp and
 * datetime string. DataBean carries the same setting names as AirRestBean.ContentBean, including
 * calibration, upper and lower bounds, tolerances, defrost, antifreezing and overheated
 * temperatures, model set, labels and MAC address, but as primitive ints. Setters store values as
 * given and getters return them; there is no validation or derived state.
 */
package com.dorreren.creat.home.bean;

public class TempRestBean {

    /**
     * code is a primitive int, so an instance built without calling setCode reports 0.
     */
    private int code;
    private String message;
    private long timestamp;
    private String datetime;
    /**
     * One record rather than a list; it is null until setData runs, so getData().getUpper() throws
     * NullPointerException if setData was never called.
     */
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Because the fields are int, a setting that is never set reads as 0 and can't be told apart
     * from a real 0. Passing a null Integer from AirRestBean.ContentBean into these setters throws
     * NullPointerException on unboxing.
     */
    public static class DataBean {

        private int eqType;
        private int calibration;
        /**
         * No check keeps upper at or above lower: setUpper(10) followed by setLower(20) is stored
         * unchanged.
         */
        private int upper;
        private int lower;
        private int controlTolerance;
        private int defrostTemp;
        private int tolerance;
        private int antifreezingTemp;
        private int overheatedTemp;
        private int overheatedTolerance;
        private int modelSet;
        /**
         * The only String field in the class; it stays null when not set, unlike the int fields,
         * which start at 0.
         */
        private String macAddr;
        private int preLabel;
        private int proLabel;

        public int getDefrostTemp() {
            return defrostTemp;
        }

        public void setDefrostTemp(int defrostTemp) {
            this.defrostTemp = defrostTemp;
        }

        public String getMacAddr() {
            return macAddr;
        }

        public void setMacAddr(String macAddr) {
            this.macAddr = macAddr;
        }

        public int getEqType() {
            return eqType;
        }

        public void setEqType(int eqType) {
            this.eqType = eqType;
        }

        public int getCalibration() {
            return calibration;
        }

        public void setCalibration(int calibration) {
            this.calibration = calibration;
        }

        public int getUpper() {
            return upper;
        }

        public void setUpper(int upper) {
            this.upper = upper;
        }

        public int getLower() {
            return lower;
        }

        public void setLower(int lower) {
            this.lower = lower;
        }

        public int getControlTolerance() {
            return controlTolerance;
        }

        public void setControlTolerance(int controlTolerance) {
            this.controlTolerance = controlTolerance;
        }

        public int getTolerance() {
            return tolerance;
        }

        public void setTolerance(int tolerance) {
            this.tolerance = tolerance;
        }

        public int getAntifreezingTemp() {
            return antifreezingTemp;
        }

        public void setAntifreezingTemp(int antifreezingTemp) {
            this.antifreezingTemp = antifreezingTemp;
        }

        public int getOverheatedTemp() {
            return overheatedTemp;
        }

        public void setOverheatedTemp(int overheatedTemp) {
            this.overheatedTemp = overheatedTemp;
        }

        public int getOverheatedTolerance() {
            return overheatedTolerance;
        }

        public void setOverheatedTolerance(int overheatedTolerance) {
            this.overheatedTolerance = overheatedTolerance;
        }

        public int getModelSet() {
            return modelSet;
        }

        public void setModelSet(int modelSet) {
            this.modelSet = modelSet;
        }

        public int getPreLabel() {
            return preLabel;
        }

        public void setPreLabel(int preLabel) {
            this.preLabel = preLabel;
        }

        public int getProLabel() {
            return proLabel;
        }

        public void setProLabel(int proLabel) {
            this.proLabel = proLabel;
        }
    }
}
