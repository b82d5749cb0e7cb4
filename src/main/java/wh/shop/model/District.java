/*
 * Serializable district holder with id, names, a creation date, a begin/end date pair and optional
 * Province and City links. The province and city ids go through the linked object when one is set
 * and through local int fields otherwise. Name getters return an empty string without a link. Date
 * getters substitute Utility.getDbMinDate() for null.
 */
package wh.shop.model;

import java.io.Serializable;
import java.util.Date;

import uld.sdk.tools.Utility;

public class District implements Serializable {

	/**
	 * 区域实体类
	 */

	private static final long serialVersionUID = 1L;

	private int districtId;
	private String name;
	private String spellName;
	private Date createDate;

	private Date createDateBegin;
	private Date createDateEnd;

	private Province province;
	private City city;
	private int provinceId;
	private int cityId;

	/**
	 * 区域ID
	 */
	public int getDistrictId() {
		return districtId;
	}

	public void setDistrictId(int value) {
		districtId = value;
	}

	/**
	 * 名称
	 */
	public String getName() {
		return name;
	}

	public void setName(String value) {
		name = value;
	}

	/**
	 * 拼音
	 */
	public String getSpellName() {
		return spellName;
	}

	public void setSpellName(String value) {
		spellName = value;
	}

	/**
	 * 创建时间
	 */
	public Date getCreateDate() {
		// An unset date returns Utility.getDbMinDate() rather than null, so callers cannot tell
		// "never set" from a date equal to that minimum.
		if (createDate == null) {
			return Utility.getDbMinDate();
		}

		return createDate;
	}

	public void setCreateDate(Date value) {
		createDate = value;
	}

	/**
	 * 创建时间开始
	 */
	public Date getCreateDateBegin() {
		if (createDateBegin == null) {
			return Utility.getDbMinDate();
		}

		return createDateBegin;
	}

	public void setCreateDateBegin(Date value) {
		createDateBegin = value;
	}

	/**
	 * 创建时间结束
	 */
	public Date getCreateDateEnd() {
		// An unset end also returns the minimum date, not a late one, so two unset range fields
		// give a begin equal to the end.
		if (createDateEnd == null) {
			return Utility.getDbMinDate();
		}

		return createDateEnd;
	}

	public void setCreateDateEnd(Date value) {
		createDateEnd = value;
	}

	/**
	 * 所属省份
	 */
	public Province getProvince() {
		return province;
	}

	public void setProvince(Province province) {
		this.province = province;
	}

	/**
	 * 所属省份id
	 */
	public int getProvinceId() {
		// A linked province takes precedence; after setProvince, any earlier provinceId value is
		// hidden but kept in the field.
		return province != null ? province.getProvinceId() : provinceId;
	}

	public void setProvinceId(int value) {
		// With a province linked, the id is written into that Province object, so every District
		// sharing the instance sees it, and the local field stays unchanged.
		if (province != null) {
			province.setProvinceId(value);
		} else {
			provinceId = value;
		}
	}

	/**
	 * 所属省份名称
	 */
	public String getProvinceName() {
		// Returns an empty string, not null, when no province is linked.
		return province != null ? province.getName() : "";
	}
	
	/**
	 * 所属城市
	 */
	public City getCity() {
		return city;
	}

	public void setCity(City city) {
		this.city = city;
	}

	/**
	 * 所属城市id
	 */
	public int getCityId() {
		// Same precedence as getProvinceId: the linked City's id wins over the local cityId.
		return city != null ? city.getCityId() : cityId;
	}

	public void setCityId(int value) {
		// Writes into the shared City when linked, otherwise into the local cityId.
		if (city != null) {
			city.setCityId(value);
		} else {
			cityId = value;
		}
	}

	/**
	 * 所属城市名称
	 */
	public String getCityName() {
		return city != null ? city.getName() : "";
	}

}
