package com.tencent.tmf.gm;

/** Stand-in for the TMF GM (SM2/SM4) native base (com.tencent.tmf.gm.SmBase): the result record. */
public class SmBase {

    /** ret is 0 on success, with the output in data; -1 with no data on failure. */
    public static class SmResult {
        public int ret;
        public byte[] data;

        SmResult(int ret, byte[] data) {
            this.ret = ret;
            this.data = data;
        }
    }
}
