/*
 * Outcome of one request: a code that defaults to NETWORK_ERROR, and the raw body, which only a
 * success fills.
 */
package com.miritix.whatsjoke.http;

public class HttpResult {
	public enum ErrorCode {
		SUCCESS, //성공!
		NETWORK_ERROR //전송 오류
    }
	
	public ErrorCode code = ErrorCode.NETWORK_ERROR;
	public String recvData = null;
	
	/**
	 * Restores the failure defaults, so any path that stops early reports NETWORK_ERROR.
	 */
	public void reset() {
		code = ErrorCode.NETWORK_ERROR;
		recvData = null;
	}
}
