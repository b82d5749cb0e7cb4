/*
 * Holds a user's delivery address as a serializable bean: free-text ring, street, address,
 * postcode, addressee and contact fields, a default-type flag, and links to the owning user and to
 * province, city and district. Each link is held both as an object and as an int id. The id
 * getters read from the attached object when there is one and otherwise from the int field, and
 * the id setters write into the attached object instead of the field. The name getters for user,
 * district, city and province return an empty string when the object is missing.
 */
package wh.shop.model;

import java.io.Serializable;

import wh.member.model.User;

public class OrderAddress implements Serializable{

	private static final long serialVersionUID = 1L;
	private int orderAddressId;
	private User user;
	/**
	 * userId, cityId, provinceId and districtId are each read only while the matching object is
	 * null.
	 */
	private int userId;
	private City city;
	private int cityId;
	private Province province;
	private int provinceId;
	private District district;
	private int districtId;
	private String ring;
	private String street;
	private String address;
	private String postcode;
	private String addressee;
	private String mobilePhone;
	private String tel;
	private String email;
	private String QQ;
	private String MSN;
	/**
	 * Stored exactly as given with no range check; 0 when never set.
	 */
	private byte defaultType;
	
	
	public int getOrderAddressId() {
		return orderAddressId;
	}
	public void setOrderAddressId(int orderAddressId) {
		this.orderAddressId = orderAddressId;
	}
	
	public User getUser() {
		return user;
	}
	
	public void setUser(User user) {
		this.user = user;
	}
	
	public int getUserId() {
		// With userId 4 stored and a User of id 11 attached, this returns 11; with no User it
		// returns 4.
		return (this.user != null ? this.user.getUserId() : this.userId);
	}
	
	public void setUserId(int userId) {
		// When a User is attached this renumbers that shared object and leaves userId unchanged.
		if (this.user != null)
			this.user.setUserId(userId);
		else
			this.userId = userId;
	}
	
	public String getUserName() {
		return (this.user != null ? this.user.getUserName() : "");
	}
	
	public District getDistrict() {
		return district;
	}
	
	public void setDistrict(District district) {
		this.district = district;
	}
	
	public int getDistrictId() {
		// With districtId 3 stored and a District of id 7 attached, this returns 7.
		return (this.district != null ? this.district.getDistrictId() : this.districtId);
	}
	
	public void setDistrictId(int districtId) {
		// If setDistrict later attaches a District, the value written here while none was attached
		// is no longer returned.
		if (this.district != null) 
			this.district.setDistrictId(districtId);
		else
			this.districtId = districtId;
	}
	
	public String getDistrictName() {
		// Gives an empty string, not null, when no District is attached.
		return (this.district != null ? this.district.getName() : "");
	}
	
	public City getCity() {
		return city;
	}
	public void setCity(City city) {
		this.city = city;
	}
	
	public int getCityId() {
		// City and province ids use the same object-first rule for reading and writing as the
		// district id.
		return (this.city != null ? this.city.getCityId() : this.cityId);
	}
	
	public void setCityId(int cityId) {
		if (this.city != null)
			this.city.setCityId(cityId);
		else
			this.cityId = cityId;
	}
	
	public String getCityName() {
		return (this.city != null ? this.city.getName() : "");
	}
	
	public Province getProvince() {
		return province;
	}
	public void setProvince(Province province) {
		this.province = province;
	}
	
	public int getProvinceId() {
		return (this.province != null ? this.province.getProvinceId() : this.provinceId);
	}
	
	public void setProvinceId(int provinceId) {
		if (this.province != null)
			this.province.setProvinceId(provinceId);
		else
			this.provinceId = provinceId;
	}
	
	public String getProvinceName() {
		return (this.province != null ? this.province.getName() : "");
	}
			
	public String getRing() {
		return ring;
	}
	
	public void setRing(String ring) {
		this.ring = ring;
	}
	
	public String getStreet() {
		return street;
	}
	public void setStreet(String street) {
		this.street = street;
	}
	
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	
	public String getPostcode() {
		return postcode;
	}
	public void setPostcode(String postcode) {
		this.postcode = postcode;
	}
	
	public String getAddressee() {
		return addressee;
	}
	public void setAddressee(String addressee) {
		this.addressee = addressee;
	}
	
	public String getMobilePhone() {
		return mobilePhone;
	}
	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}
	
	public String getTel() {
		return tel;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
	
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	
	public String getQQ() {
		return QQ;
	}
	public void setQQ(String QQ) {
		this.QQ = QQ;
	}
	
	public String getMSN() {
		return MSN;
	}
	public void setMSN(String MSN) {
		this.MSN = MSN;
	}
	
	public byte getDefaultType() {
		return defaultType;
	}
	public void setDefaultType(byte defaultType) {
		this.defaultType = defaultType;
	}
	
}
