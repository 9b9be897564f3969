/*
 * Models the JSON reply that configures a key-validation screen, parsed by Gson. The top-level
 * object carries the command name, a success flag, a message and two numeric codes, and its data
 * field wraps one Configuration describing how a key is entered: its length, the number of input
 * boxes, an input pattern, a separator and the texts to show. Parsing fills the outer object, then
 * Data, then Configuration, and toString() walks the same chain.
 */
package com.zalmefen.connect.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class KeyValidationScreenContentModel {

    @SerializedName("cmd")
    @Expose
    private String cmd;
    /**
     * Primitive, so a reply without a success key reads as false.
     */
    @SerializedName("success")
    @Expose
    private boolean success;
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * httpResponse and code are separate numbers; each reads 0 when its key is absent, which
     * cannot be told apart from a real 0.
     */
    @SerializedName("http_response")
    @Expose
    private int httpResponse;
    @SerializedName("code")
    @Expose
    private int code;
    /**
     * Null when the reply has no data key, so getData().getConfigurations() needs a null check at
     * each level.
     */
    @SerializedName("data")
    @Expose
    private Data data;

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getHttpResponse() {
        return httpResponse;
    }

    public void setHttpResponse(int httpResponse) {
        this.httpResponse = httpResponse;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Prints nested data through Data.toString() and Configuration.toString(); null members print
     * as the text null.
     */
    @Override
    public String toString() {
        return "KeyValidateScreenContentModel{" +
                "cmd='" + cmd + '\'' +
                ", success=" + success +
                ", message='" + message + '\'' +
                ", httpResponse=" + httpResponse +
                ", code=" + code +
                ", data=" + data +
                '}';
    }

    /**
     * Inner class rather than static nested, so code outside needs an enclosing instance to create
     * one, as outer.new Configuration().
     */
    public
    class Configuration {

        @SerializedName("id")
        @Expose
        private int id;
        @SerializedName("company")
        @Expose
        private String company;
        /**
         * version is read as an int; Gson accepts a number or a numeric string and fails on other
         * text.
         */
        @SerializedName("version")
        @Expose
        private int version;
        /**
         * keyLength and numberOfBoxes are stored as given; nothing here checks that they agree
         * with each other or with keyInputPattern.
         */
        @SerializedName("key_length")
        @Expose
        private int keyLength;
        @SerializedName("number_of_boxes")
        @Expose
        private int numberOfBoxes;
        @SerializedName("key_input_pattern")
        @Expose
        private String keyInputPattern;
        @SerializedName("key_separator")
        @Expose
        private String keySeparator;
        /**
         * Gson maps by field, so the accessor names isIsImeiBased and setIsImeiBased do not affect
         * the JSON key is_imei_based.
         */
        @SerializedName("is_imei_based")
        @Expose
        private boolean isImeiBased;
        @SerializedName("platform")
        @Expose
        private String platform;
        /**
         * The message and guideline texts are kept as received with no default, so each is null
         * when its key is absent.
         */
        @SerializedName("welcome_message")
        @Expose
        private String welcomeMessage;
        @SerializedName("key_activation_guideline")
        @Expose
        private String keyActivationGuideline;
        @SerializedName("key_input_message")
        @Expose
        private String keyInputMessage;
        @SerializedName("key_failure_message")
        @Expose
        private String keyFailureMessage;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getCompany() {
            return company;
        }

        public void setCompany(String company) {
            this.company = company;
        }

        public int getVersion() {
            return version;
        }

        public void setVersion(int version) {
            this.version = version;
        }

        public int getKeyLength() {
            return keyLength;
        }

        public void setKeyLength(int keyLength) {
            this.keyLength = keyLength;
        }

        public int getNumberOfBoxes() {
            return numberOfBoxes;
        }

        public void setNumberOfBoxes(int numberOfBoxes) {
            this.numberOfBoxes = numberOfBoxes;
        }

        public String getKeyInputPattern() {
            return keyInputPattern;
        }

        public void setKeyInputPattern(String keyInputPattern) {
            this.keyInputPattern = keyInputPattern;
        }

        public String getKeySeparator() {
            return keySeparator;
        }

        public void setKeySeparator(String keySeparator) {
            this.keySeparator = keySeparator;
        }

        public boolean isIsImeiBased() {
            return isImeiBased;
        }

        public void setIsImeiBased(boolean isImeiBased) {
            this.isImeiBased = isImeiBased;
        }

        public String getPlatform() {
            return platform;
        }

        public void setPlatform(String platform) {
            this.platform = platform;
        }

        public String getWelcomeMessage() {
            return welcomeMessage;
        }

        public void setWelcomeMessage(String welcomeMessage) {
            this.welcomeMessage = welcomeMessage;
        }

        public String getKeyActivationGuideline() {
            return keyActivationGuideline;
        }

        public void setKeyActivationGuideline(String keyActivationGuideline) {
            this.keyActivationGuideline = keyActivationGuideline;
        }

        public String getKeyInputMessage() {
            return keyInputMessage;
        }

        public void setKeyInputMessage(String keyInputMessage) {
            this.keyInputMessage = keyInputMessage;
        }

        public String getKeyFailureMessage() {
            return keyFailureMessage;
        }

        public void setKeyFailureMessage(String keyFailureMessage) {
            this.keyFailureMessage = keyFailureMessage;
        }

        @Override
        public String toString() {
            return "Configuration{" +
                    "id=" + id +
                    ", company='" + company + '\'' +
                    ", version=" + version +
                    ", keyLength=" + keyLength +
                    ", numberOfBoxes=" + numberOfBoxes +
                    ", keyInputPattern='" + keyInputPattern + '\'' +
                    ", keySeparator='" + keySeparator + '\'' +
                    ", isImeiBased=" + isImeiBased +
                    ", platform='" + platform + '\'' +
                    ", welcomeMessage='" + welcomeMessage + '\'' +
                    ", keyActivationGuideline='" + keyActivationGuideline + '\'' +
                    ", keyInputMessage='" + keyInputMessage + '\'' +
                    ", keyFailureMessage='" + keyFailureMessage + '\'' +
                    '}';
        }
    }

    /**
     * Inner class wrapping the configuration; like Configuration it needs an enclosing instance
     * when built in code.
     */
    public
    class Data {

        /**
         * Despite the plural key this holds a single object; an array under configurations makes
         * Gson fail with a JsonSyntaxException.
         */
        @SerializedName("configurations")
        @Expose
        private Configuration configurations = null;

        public Configuration getConfigurations() {
            return configurations;
        }

        public void setConfigurations(Configuration configurations) {
            this.configurations = configurations;
        }

        @Override
        public String toString() {
            return "Data{" +
                    "configurations=" + configurations +
                    '}';
        }
    }
}
