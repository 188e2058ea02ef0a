/*
 * Holds the two controller firmware upgrade paths: normal, with firmware details and a download
 * path, and usb, with a firmware number and a list of tutorial steps. Both nested types are inner
 * (non-static) classes, so each instance belongs to an enclosing ControllerUpgradeRowBean. A key
 * missing from the response leaves the matching getter returning null.
 */
package com.galbenex.zuoyoutv.bean.httpresponse;

import java.util.List;

public class ControllerUpgradeRowBean {
    private ControllerUpgradeBaseBean normal;
    private ControllerUsbUpgradeBean usb;

    public void setNormal(ControllerUpgradeBaseBean normal) {
        this.normal = normal;
    }

    public void setUsb(ControllerUsbUpgradeBean usb) {
        this.usb = usb;
    }

    public ControllerUpgradeBaseBean getNormal() {
        return normal;
    }

    public ControllerUsbUpgradeBean getUsb() {
        return usb;
    }

    /**
     * 手柄升级Bean
     */
    public class ControllerUpgradeBaseBean {
        /**
         * Per its comment, this int says whether an upgrade is needed, and a missing key reads as
         * 0.
         */
        private int gradId;//是否需要升级
        private String productName;//产品名称
        private String chipProgram;//芯片名称
        private String hardwareNum;//硬件版本号
        /**
         * chipNum is the firmware version as text, separate from the integer firmwareNum below.
         * The two are not interchangeable.
         */
        private String chipNum;//固件版本号
        private String projectNum;//工程版本号
        private String upgradeContent;//升级内容
        private String upgradeLog;//升级日志
        private int firmwareNum;//固件号
        /**
         * Download location of the upgrade package, or null when the key is absent.
         */
        private String downPath;//升级包下载路径

        public int getGradId() {
            return gradId;
        }

        public String getProductName() {
            return productName;
        }

        public String getChipProgram() {
            return chipProgram;
        }

        public String getHardwareNum() {
            return hardwareNum;
        }

        public String getChipNum() {
            return chipNum;
        }

        public String getProjectNum() {
            return projectNum;
        }

        public String getUpgradeContent() {
            return upgradeContent;
        }

        public String getUpgradeLog() {
            return upgradeLog;
        }

        public int getFirmwareNum() {
            return firmwareNum;
        }

        public String getDownPath() {
            return downPath;
        }

        public void setGradId(int gradId) {
            this.gradId = gradId;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public void setChipProgram(String chipProgram) {
            this.chipProgram = chipProgram;
        }

        public void setHardwareNum(String hardwareNum) {
            this.hardwareNum = hardwareNum;
        }

        public void setChipNum(String chipNum) {
            this.chipNum = chipNum;
        }

        public void setProjectNum(String projectNum) {
            this.projectNum = projectNum;
        }

        public void setUpgradeContent(String upgradeContent) {
            this.upgradeContent = upgradeContent;
        }

        public void setUpgradeLog(String upgradeLog) {
            this.upgradeLog = upgradeLog;
        }

        public void setFirmwareNum(int firmwareNum) {
            this.firmwareNum = firmwareNum;
        }

        public void setDownPath(String downPath) {
            this.downPath = downPath;
        }
    }

    /**
     * USB升级Bean
     */
    public class ControllerUsbUpgradeBean {
        /**
         * These fields have no accessors, so code outside this class can reach them only through
         * reflection, which is how Gson fills them.
         */
        private int usbFirmwareNum;
        private List<UpgradeTutorial> upgradeTutorial;

        /**
         * Each tutorial step pairs an image with text, and the En fields hold a second image and
         * text pair.
         */
        private class UpgradeTutorial {
            private String image;
            private String content;
            private String imageEn;
            private String contentEn;
        }
    }
}
