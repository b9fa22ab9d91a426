package com.torlero.javabeen;

import java.io.Serializable;

/**
 * G1 接口返回的 result_info{ret_code,ret_msg}
 */
public class ResultInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	/** 结果码，"0" 表示成功 */
	private String ret_code;
	/** 结果说明 */
	private String ret_msg;

	public String getRet_code() {
		return ret_code;
	}

	public void setRet_code(String ret_code) {
		this.ret_code = ret_code;
	}

	public String getRet_msg() {
		return ret_msg;
	}

	public void setRet_msg(String ret_msg) {
		this.ret_msg = ret_msg;
	}
}
