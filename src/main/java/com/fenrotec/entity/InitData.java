/*
 * Holder for the init answer with getters only. QGConfig reads the product configuration from it,
 * and PayActivity reads the pay types.
 */
package com.fenrotec.entity;

import java.util.List;

/**
 * What init answers: the product's configuration.
 */
public final class InitData {
	private ProductConfig productconfig;

	public ProductConfig getProductconfig() {
		return productconfig;
	}

	/**
	 * useAD is a string flag that QGConfig treats as on only when it equals "1". serviceState is
	 * the int that QGConfig reports as the service state.
	 */
	public static final class ProductConfig {
		private String serviceinfo;
		private String gift;
		private String useBBS;
		private String bbsUrl;
		private String logo;
		private String useAD;
		private String adAppId;
		private int serviceState;
		private String agreementTitle;
		private String agreementHtml;
		/**
		 * Drives the cashier: PayActivity adds one button per entry, in list order.
		 */
		private List<PayType> payTypes;

		public String getServiceinfo() {
			return serviceinfo;
		}

		public String getGift() {
			return gift;
		}

		public String getUseBBS() {
			return useBBS;
		}

		public String getBbsUrl() {
			return bbsUrl;
		}

		public String getLogo() {
			return logo;
		}

		public String getUseAD() {
			return useAD;
		}

		public String getAdAppId() {
			return adAppId;
		}

		public int getServiceState() {
			return serviceState;
		}

		public String getAgreementTitle() {
			return agreementTitle;
		}

		public String getAgreementHtml() {
			return agreementHtml;
		}

		public List<PayType> getPayTypes() {
			return payTypes;
		}
	}

	/** A pay channel the cashier offers. */
	public static final class PayType {
		/**
		 * This id is what the order request sends as payType.
		 */
		private int id;
		private String name;

		public int getId() {
			return id;
		}

		public String getName() {
			return name;
		}
	}
}
