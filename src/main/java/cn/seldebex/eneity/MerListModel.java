/*
 * Holds the reply of the shared-merchant list query as plain properties: response code and
 * description, page count and one OrdersInfo per listed merchant. Every value is a string, so
 * counts and flags arrive as text and callers parse them. The setters store what they are given
 * unchanged; setOrdersInfo keeps the caller's list itself rather than a copy, and ordersInfo stays
 * null until it is set.
 */
package cn.seldebex.eneity;

import java.util.List;

/**
 * 分享商户列表（queryMerRegSubList）的应答
 */
public class MerListModel {
	private String respCode;
	private String respDesc;
	/**
	 * Text, not a number; paging code has to parse it and handle a missing value.
	 */
	private String totalPage;
	private List<OrdersInfo> ordersInfo;

	public String getRespCode() {
		return respCode;
	}

	public void setRespCode(String respCode) {
		this.respCode = respCode;
	}

	public String getRespDesc() {
		return respDesc;
	}

	public void setRespDesc(String respDesc) {
		this.respDesc = respDesc;
	}

	public String getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(String totalPage) {
		this.totalPage = totalPage;
	}

	public List<OrdersInfo> getOrdersInfo() {
		return ordersInfo;
	}

	public void setOrdersInfo(List<OrdersInfo> ordersInfo) {
		this.ordersInfo = ordersInfo;
	}

	/** 一个被分享的商户 */
	public static class OrdersInfo {
		/**
		 * When the date and time come as yyyyMMdd and HHmmss, CommUtil.addBarToDateString and
		 * addColonToTimeString format them for display; other shapes pass through unchanged.
		 */
		private String transDate;
		private String transTime;
		private String regMerId;
		private String regMerName;
		/**
		 * An 11-digit number can be shown split into groups with CommUtil.addBarToMobile.
		 */
		private String regMobile;
		private String isFirstTrans;
		private String isAuthentication;
		private String merTypeName;

		public String getTransDate() {
			return transDate;
		}

		public void setTransDate(String transDate) {
			this.transDate = transDate;
		}

		public String getTransTime() {
			return transTime;
		}

		public void setTransTime(String transTime) {
			this.transTime = transTime;
		}

		public String getRegMerId() {
			return regMerId;
		}

		public void setRegMerId(String regMerId) {
			this.regMerId = regMerId;
		}

		public String getRegMerName() {
			return regMerName;
		}

		public void setRegMerName(String regMerName) {
			this.regMerName = regMerName;
		}

		public String getRegMobile() {
			return regMobile;
		}

		public void setRegMobile(String regMobile) {
			this.regMobile = regMobile;
		}

		public String getIsFirstTrans() {
			return isFirstTrans;
		}

		public void setIsFirstTrans(String isFirstTrans) {
			this.isFirstTrans = isFirstTrans;
		}

		public String getIsAuthentication() {
			return isAuthentication;
		}

		public void setIsAuthentication(String isAuthentication) {
			this.isAuthentication = isAuthentication;
		}

		public String getMerTypeName() {
			return merTypeName;
		}

		public void setMerTypeName(String merTypeName) {
			this.merTypeName = merTypeName;
		}
	}
}
