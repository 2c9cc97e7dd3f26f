package com.taobao.tejia.model;

import java.io.Serializable;

/**
 * 收货地址, filled by AddressManager and handed between the address screens as an intent extra.
 */
public final class DeliveryAddress implements Serializable {

	public long deliverId;
	public String fullName;
	public String mobile;
	public String post;
	public String divisionCode;
	public String province;
	public String city;
	public String area;
	public String addressDetail;
	// "1" marks the default address
	public String status;

}
