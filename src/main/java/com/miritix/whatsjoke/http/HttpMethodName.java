package com.miritix.whatsjoke.http;

public final class HttpMethodName {
	public static final int CLI_SUBMIT_LIKE = 0x101;   //좋아요 전송
	public static final int CLI_UPDATE_LIKE = 0x102;   //모든 좋아요 정보 수신
	public static final int CLI_REQ_UPDATE  = 0x103;   //전체 업데이트 요청
}
