/*
 * Pairs a file path with the upload credentials issued for it. UploadToken holds a key id, a
 * secret, a security token, an expiry, a bucket and an endpoint, plus a success flag and error
 * text. Every value is stored and returned as given. UploadParam.toString embeds the token's own
 * masked toString.
 */
package com.milevex.exploreshop.entity;

import java.io.Serializable;

public class UploadParam implements Serializable {
    private String file_path;       //路径
    /**
     * Null until setToken is called, in which case UploadParam.toString prints token=null.
     */
    private UploadToken token;


    public String getFile_path() {
        return file_path;
    }

    public UploadToken getToken() {
        return token;
    }

    public void setFile_path(String file_path) {
        this.file_path = file_path;
    }

    public void setToken(UploadToken token) {
        this.token = token;
    }

    @Override
    public String toString() {
        return "UploadParam{" +
                "file_path='" + file_path + '\'' +
                ", token=" + token +
                '}';
    }

    /**
     * Declared as a non-static inner class, so each token holds a reference to an enclosing
     * UploadParam and has to be created from one, as outer.new UploadToken(). Serializing a token
     * also writes that enclosing object.
     */
    public class UploadToken implements Serializable {
        private String accessKeyId;
        private String accessKeySecret;
        private String bucket;
        private String endpoint;
        /**
         * success and error are stored independently; nothing here requires error to be empty when
         * success is true.
         */
        private String error;
        /**
         * Kept as text in whatever format it was set with; no time parsing happens here.
         */
        private String expiration;
        private String securityToken;
        private boolean success;

        public String getAccessKeyId() {
            return accessKeyId;
        }

        public String getAccessKeySecret() {
            return accessKeySecret;
        }

        public String getBucket() {
            return bucket;
        }

        public String getEndpoint() {
            return endpoint;
        }

        public String getError() {
            return error;
        }

        public String getExpiration() {
            return expiration;
        }

        public String getSecurityToken() {
            return securityToken;
        }

        public boolean isSuccess() {
            return success;
        }

        public void setAccessKeyId(String accessKeyId) {
            this.accessKeyId = accessKeyId;
        }

        public void setAccessKeySecret(String accessKeySecret) {
            this.accessKeySecret = accessKeySecret;
        }

        public void setBucket(String bucket) {
            this.bucket = bucket;
        }

        public void setEndpoint(String endpoint) {
            this.endpoint = endpoint;
        }

        public void setError(String error) {
            this.error = error;
        }

        public void setExpiration(String expiration) {
            this.expiration = expiration;
        }

        public void setSecurityToken(String securityToken) {
            this.securityToken = securityToken;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }

        // credentials are masked so they never end up in logs
        @Override
        public String toString() {
            // Prints accessKeyId, endpoint and bucket as stored, and writes *** for
            // accessKeySecret and securityToken whatever their values, even when they are null.
            return "UploadToken{" +
                    "success=" + success +
                    ", error='" + error + '\'' +
                    ", accessKeySecret='***'" +
                    ", accessKeyId='" + accessKeyId + '\'' +
                    ", expiration='" + expiration + '\'' +
                    ", securityToken='***'" +
                    ", endpoint='" + endpoint + '\'' +
                    ", bucket='" + bucket + '\'' +
                    '}';
        }
    }
}
