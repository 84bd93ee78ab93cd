/*
 * Holds a device-settings payload: a top-level record with a uuid, an osType string, an int type
 * and one nested ContentBean that carries numeric settings and a MAC address string. Both classes
 * are plain mutable holders with no logic. Each setter stores its argument as given and each
 * getter returns the stored value, so an instance reflects only the last set call per field.
 * Nothing is validated, and fields that are never set stay null, or 0 for type.
 */
package com.dorreren.creat.home.bean;

public class AirRestBean {

    private String uuid;
    private String osType;
    /**
     * Primitive int, so an unset type reads as 0 and can't be told apart from an explicit 0.
     */
    private int type;
    /**
     * Null until setContent is called, so callers reading settings through getContent must handle
     * that case.
     */
    private ContentBean content;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getOsType() {
        return osType;
    }

    public void setOsType(String osType) {
        this.osType = osType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public ContentBean getContent() {
        return content;
    }

    public void setContent(ContentBean content) {
        this.content = content;
    }

    /**
     * Static nested class, so it can be created without an AirRestBean instance and attached later
     * through setContent.
     */
    public static class ContentBean {

        /**
         * The settings fields are boxed Integer rather than int, so each can stay null to mean not
         * supplied. Assigning a null getter result to an int variable unboxes it and throws
         * NullPointerException.
         */
        private Integer eqType;
        private Integer calibration;
        /**
         * No check ties upper to lower, so a caller may store upper below lower; any ordering rule
         * has to be kept by the code that fills this bean.
         */
        private Integer upper;
        private Integer lower;
        private Integer controlTolerance;
        private Integer defrostTemp;
        private Integer tolerance;
        private Integer antifreezingTemp;
        private Integer overheatedTemp;
        private Integer overheatedTolerance;
        private Integer modelSet;
        private Integer preLabel;
        private Integer proLabel;
        /**
         * The only non-numeric setting; it is stored as given, with no format check.
         */
        private String macAddr;

        public Integer getEqType() {
            return eqType;
        }

        public void setEqType(Integer eqType) {
            this.eqType = eqType;
        }

        public Integer getCalibration() {
            return calibration;
        }

        public void setCalibration(Integer calibration) {
            this.calibration = calibration;
        }

        public Integer getUpper() {
            return upper;
        }

        public void setUpper(Integer upper) {
            this.upper = upper;
        }

        public Integer getLower() {
            return lower;
        }

        public void setLower(Integer lower) {
            this.lower = lower;
        }

        public Integer getControlTolerance() {
            return controlTolerance;
        }

        public void setControlTolerance(Integer controlTolerance) {
            this.controlTolerance = controlTolerance;
        }

        public Integer getDefrostTemp() {
            return defrostTemp;
        }

        public void setDefrostTemp(Integer defrostTemp) {
            this.defrostTemp = defrostTemp;
        }

        public Integer getTolerance() {
            return tolerance;
        }

        public void setTolerance(Integer tolerance) {
            this.tolerance = tolerance;
        }

        public Integer getAntifreezingTemp() {
            return antifreezingTemp;
        }

        public void setAntifreezingTemp(Integer antifreezingTemp) {
            this.antifreezingTemp = antifreezingTemp;
        }

        public Integer getOverheatedTemp() {
            return overheatedTemp;
        }

        public void setOverheatedTemp(Integer overheatedTemp) {
            this.overheatedTemp = overheatedTemp;
        }

        public Integer getOverheatedTolerance() {
            return overheatedTolerance;
        }

        public void setOverheatedTolerance(Integer overheatedTolerance) {
            this.overheatedTolerance = overheatedTolerance;
        }

        public Integer getModelSet() {
            return modelSet;
        }

        public void setModelSet(Integer modelSet) {
            this.modelSet = modelSet;
        }

        public Integer getPreLabel() {
            return preLabel;
        }

        public void setPreLabel(Integer preLabel) {
            this.preLabel = preLabel;
        }

        public Integer getProLabel() {
            return proLabel;
        }

        public void setProLabel(Integer proLabel) {
            this.proLabel = proLabel;
        }

        public String getMacAddr() {
            return macAddr;
        }

        public void setMacAddr(String macAddr) {
            this.macAddr = macAddr;
        }
    }
}
