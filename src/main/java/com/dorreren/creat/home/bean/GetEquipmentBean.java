package com.dorreren.creat.home.bean;

/**
 * Reply of equipment/get/<mac>; unbind and rebind reply with the same type, where data may be null.
 */
public class GetEquipmentBean {

    private int code;
    private String message;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Only the fields the screens show or check are kept; Gson skips the others in the reply.
     * firstUserUuid is the uuid of the first user who bound the device.
     */
    public static class DataBean {

        private String eqName;
        private String serialNumber;
        private String firmwareVersion;
        private String wifiMacSsid;
        private String firstUserUuid;

        public String getEqName() {
            return eqName;
        }

        public String getSerialNumber() {
            return serialNumber;
        }

        public String getFirmwareVersion() {
            return firmwareVersion;
        }

        public String getWifiMacSsid() {
            return wifiMacSsid;
        }

        public String getFirstUserUuid() {
            return firstUserUuid;
        }
    }
}
