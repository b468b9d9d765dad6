/*
 * Holds one diamond's detail record as strings, with a getter and setter for each field. Most
 * getters turn a null or empty value into the placeholder "--" and write it back into the field,
 * so the first read changes the object: later reads, and serialization through Serializable, see
 * "--" instead of the empty value. The other getters return the raw value, which can be null.
 * getPrice passes the stored price through StringUtils.toPlainNumber. getDollar_price derives a
 * second price from getPrice and getExchangeRate when none was set, then caches it in its own
 * field.
 */
package com.zalbenia.zhaozhubao.bean;

import com.zalbenia.zhaozhubao.util.StringUtils;

import java.io.Serializable;

/**
 * 钻石详情实体类
 */

public class DiamondDetailBean implements Serializable {
	/**
	 * Returns the raw id with no placeholder, so it stays null until setId is called.
	 */
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
	String id;
	/**
	 * Checks null before empty. Either case writes "--" into cert_no, so calling setCert_no(null)
	 * and then this getter yields "--" again, not null.
	 */
	public String getCert_no() {
		if(cert_no == null || "".equals(cert_no)){
			cert_no = "--";
		}
		return cert_no;
	}

	public void setCert_no(String cert_no) {
		this.cert_no = cert_no;
	}

	String cert_no;
	/**
	 * Unlike most getters, carat weight comes back unchanged, so a caller can still tell a missing
	 * weight (null or "") apart from the "--" placeholder.
	 */
	public String getCarat_weight() {
		return carat_weight;
	}

	public void setCarat_weight(String carat_weight) {
		this.carat_weight = carat_weight;
	}

	String carat_weight;
	public String getLocation() {
		// "".equals runs first and returns false for null instead of throwing, so the null check
		// after it is still reached; every getter below with this pattern relies on the same
		// order.
		if ("".equals(location) || location == null)
			location = "--";
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	String location;
	/**
	 * Not cached: each call hands the raw price to StringUtils.toPlainNumber and never rewrites
	 * the field, so a later setPrice shows up on the next call.
	 */
	public String getPrice() {
		return StringUtils.toPlainNumber(price);
	}

	public void setPrice(String price) {
		this.price = price;
	}

	String price;
	public String getShape() {
		return shape;
	}

	public void setShape(String shape) {
		this.shape = shape;
	}

	String shape;
	public String getCut_code() {
		if ("".equals(cut_code) || cut_code == null)
			cut_code = "--";
		return cut_code;
	}

	public void setCut_code(String cut_code) {
		this.cut_code = cut_code;
	}

	String cut_code;
	public String getClarity() {
		if ("".equals(clarity) || clarity == null)
			clarity = "--";
		return clarity;
	}

	public void setClarity(String clarity) {
		this.clarity = clarity;
	}

	String clarity;
	public String getPolish() {
		if ("".equals(polish) || polish == null)
			polish = "--";
		return polish;
	}

	public void setPolish(String polish) {
		this.polish = polish;
	}

	String polish;
	public String getSymmetry() {
		if ("".equals(symmetry) || symmetry == null)
			symmetry = "--";
		return symmetry;
	}

	public void setSymmetry(String symmetry) {
		this.symmetry = symmetry;
	}

	String symmetry;
	public String getFluorescence_intensity() {
		if ("".equals(fluorescence_intensity) || fluorescence_intensity == null)
			fluorescence_intensity = "--";
		return fluorescence_intensity;
	}

	public void setFluorescence_intensity(String fluorescence_intensity) {
		this.fluorescence_intensity = fluorescence_intensity;
	}

	String fluorescence_intensity;
	public String getMilk_color() {
		// Reads and writes the field mile_color, and setMilk_color stores into that same field, so
		// the setter and getter pair still round-trip.
		if ("".equals(mile_color) || mile_color == null)
			mile_color = "--";
		return mile_color;
	}

	public void setMilk_color(String mile_color) {
		this.mile_color = mile_color;
	}

	String mile_color;
	/**
	 * Partial color, tone, strength, cert type and color are returned raw, with no "--"
	 * substitution, and are null until set.
	 */
	public String getPartial_color() {
		return partial_color;
	}

	public void setPartial_color(String partial_color) {
		this.partial_color = partial_color;
	}

	String partial_color;
	public String getTone() {
		return tone;
	}

	public void setTone(String tone) {
		this.tone = tone;
	}

	String tone;
	public String getStrength() {
		return strength;
	}

	public void setStrength(String strength) {
		this.strength = strength;
	}

	String strength;
	public String getCert_type() {
		return cert_type;
	}

	public void setCert_type(String cert_type) {
		this.cert_type = cert_type;
	}

	String cert_type;
	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	String color;
	public String getModify_time() {
		if ("".equals(modify_time) || modify_time == null)
			modify_time = "--";
		return modify_time;
	}

	public void setModify_time(String modify_time) {
		this.modify_time = modify_time;
	}

	String modify_time;
	/**
	 * The derived value is computed at most once per empty state and then kept in dollar_price.
	 */
	public String getDollar_price() {
		try {
			// A value is derived only while nothing is stored. Once the field holds a number or
			// "--", it sticks, so later changes to price or exchange rate are not reflected unless
			// setDollar_price clears the field first.
			if ("".equals(dollar_price) || dollar_price == null){
				// Calling getExchangeRate here also writes "--" into exchangeRate when it was
				// empty. With price "1000" and rate "6.5", the quotient 153.846… goes to
				// StringUtils.formatTwoDecimals and its string form is stored. A rate of "0" gives
				// Infinity from the double division, not an exception.
				if((!"--".equals(getPrice())) && (!"--".equals(getExchangeRate())))
				dollar_price = "" + StringUtils.formatTwoDecimals(Double.valueOf(getPrice()).doubleValue()/Double.valueOf(getExchangeRate()).doubleValue());
				else
					dollar_price = "--";
			}
		} catch (Exception e) {
			// A price or rate that Double.valueOf cannot parse throws NumberFormatException, which
			// lands here. dollar_price keeps its earlier null or empty value, so the method can
			// return null and will try again on the next call.
			e.printStackTrace();
		}
		return dollar_price;
	}

	public void setDollar_price(String dollar_price) {
		this.dollar_price = dollar_price;
	}

	String dollar_price;
	/**
	 * getDollar_price compares this getter's result against "--" to decide whether a conversion is
	 * possible.
	 */
	public String getExchangeRate() {
		if ("".equals(exchangeRate) || exchangeRate == null)
			exchangeRate = "--";
		return exchangeRate;
	}

	public void setExchangeRate(String exchangeRate) {
		this.exchangeRate = exchangeRate;
	}

	String exchangeRate;
	public String getMeasurements() {
		if ("".equals(measurements) || measurements == null)
			measurements = "--";
		return measurements;
	}

	public void setMeasurements(String measurements) {
		this.measurements = measurements;
	}

	String measurements;
	public String getDepth() {
		if ("".equals(depth) || depth == null)
			depth = "--";
		return depth;
	}

	public void setDepth(String depth) {
		this.depth = depth;
	}

	String depth;
	public String getWide_ratio() {
		if ("".equals(wide_ratio) || wide_ratio == null)
			wide_ratio = "--";
		return wide_ratio;
	}

	public void setWide_ratio(String wide_ratio) {
		this.wide_ratio = wide_ratio;
	}

	String wide_ratio;
	public String getGirdle() {
		if ("".equals(girdle) || girdle == null)
			girdle = "--";
		return girdle;
	}

	public void setGirdle(String girdle) {
		this.girdle = girdle;
	}

	String girdle;
	public String getChannel_code() {
		if ("".equals(channel_code) || channel_code == null)
			channel_code = "--";
		return channel_code;
	}

	public void setChannel_code(String channel_code) {
		this.channel_code = channel_code;
	}

	String channel_code;
	public String getFull_name() {
		if ("".equals(full_name) || full_name == null)
			full_name = "--";
		return full_name;
	}

	public void setFull_name(String full_name) {
		this.full_name = full_name;
	}

	String full_name;
	public String getChinese_name() {
		if ("".equals(chinese_name) || chinese_name == null)
			chinese_name = "--";
		return chinese_name;
	}

	public void setChinese_name(String chinese_name) {
		this.chinese_name = chinese_name;
	}

	String chinese_name;
	public String getPhone() {
		if ("".equals(phone) || phone == null)
			phone = "--";
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	String phone;
	public String getSkype() {
		if ("".equals(skype) || skype == null)
			skype = "--";
		return skype;
	}

	public void setSkype(String skype) {
		this.skype = skype;
	}

	String skype;
	public String getQq_number() {
		if ("".equals(qq_number) || qq_number == null)
			qq_number = "--";
		return qq_number;
	}

	public void setQq_number(String qq_number) {
		this.qq_number = qq_number;
	}

	String qq_number;
	public String getWechat() {
		if ("".equals(wechat) || wechat == null)
			wechat = "--";
		return wechat;
	}

	public void setWechat(String wechat) {
		this.wechat = wechat;
	}

	String wechat;
	public String getPick_address() {
		if ("".equals(pick_address) || pick_address == null)
			pick_address = "--";
		return pick_address;
	}

	public void setPick_address(String pick_address) {
		this.pick_address = pick_address;
	}

	String pick_address;
	public String getBlack_inc() {
		if ("".equals(black_inc) || black_inc == null)
			black_inc = "--";
		return black_inc;
	}

	public void setBlack_inc(String black_inc) {
		this.black_inc = black_inc;
	}

	String black_inc;
	public String getCenter_inc() {
		if ("".equals(center_inc) || center_inc == null)
			center_inc = "--";
		return center_inc;
	}

	public void setCenter_inc(String center_inc) {
		this.center_inc = center_inc;
	}

	String center_inc;
	public String getBlack_in_center() {
		if ("".equals(black_in_center) || black_in_center == null)
			black_in_center = "--";
		return black_in_center;
	}

	public void setBlack_in_center(String black_in_center) {
		this.black_in_center = black_in_center;
	}

	String black_in_center;
	public String getBlack_in_side() {
		if ("".equals(black_in_side) || black_in_side == null)
			black_in_side = "--";
		return black_in_side;
	}

	public void setBlack_in_side(String black_in_side) {
		this.black_in_side = black_in_side;
	}

	String black_in_side;
	public String getWhite_in_center() {
		if ("".equals(white_in_center) || white_in_center == null)
			white_in_center = "--";
		return white_in_center;
	}

	public void setWhite_in_center(String white_in_center) {
		this.white_in_center = white_in_center;
	}

	String white_in_center;
	public String getWhite_in_side() {
		if ("".equals(white_in_side) || white_in_side == null)
			white_in_side = "--";
		return white_in_side;
	}

	public void setWhite_in_side(String white_in_side) {
		this.white_in_side = white_in_side;
	}

	String white_in_side;
	public String getEye_clean() {
		if ("".equals(eye_clean) || eye_clean == null)
			eye_clean = "--";
		return eye_clean;
	}

	public void setEye_clean(String eye_clean) {
		this.eye_clean = eye_clean;
	}

	String eye_clean;
	/**
	 * ICO_item and rap are returned raw and can be null.
	 */
	public String getICO_item() {
		return ICO_item;
	}

	/**
	 * Assigns without "this." because the parameter iCO_item differs in case from the field
	 * ICO_item.
	 */
	public void setICO_item(String iCO_item) {
		ICO_item = iCO_item;
	}

	String ICO_item;
	public String getRap() {
		return rap;
	}

	public void setRap(String rap) {
		this.rap = rap;
	}

	String rap;
	public String getCrown_angle() {
		if ("".equals(crown_angle) || crown_angle == null)
			crown_angle = "--";
		return crown_angle;
	}

	public void setCrown_angle(String crown_angle) {
		this.crown_angle = crown_angle;
	}

	String crown_angle;
	public String getRemarks() {
		if ("".equals(remarks) || remarks == null)
			remarks = "--";
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	String remarks;
	public String getTing_shen() {
		if ("".equals(ting_shen) || ting_shen == null)
			ting_shen = "--";
		return ting_shen;
	}

	public void setTing_shen(String ting_shen) {
		this.ting_shen = ting_shen;
	}

	String ting_shen;
	public String getYao_ting() {
		if ("".equals(yao_ting) || yao_ting == null)
			yao_ting = "--";
		return yao_ting;
	}

	public void setYao_ting(String yao_ting) {
		this.yao_ting = yao_ting;
	}

	String yao_ting;
	public String getCrown_height() {
		if ("".equals(crown_height) || crown_height == null)
			crown_height = "--";
		return crown_height;
	}

	public void setCrown_height(String crown_height) {
		this.crown_height = crown_height;
	}

	String crown_height;
	public String getCulet_size() {
		if ("".equals(culet_size) || culet_size == null)
			culet_size = "--";
		return culet_size;
	}

	public void setCulet_size(String culet_size) {
		this.culet_size = culet_size;
	}

	String culet_size;
	/**
	 * Lot and tariff are returned raw, with no placeholder.
	 */
	public String getLot() {
		return lot;
	}

	public void setLot(String lot) {
		this.lot = lot;
	}

	String lot;
	public String getTariff() {
		return tariff;
	}

	public void setTariff(String tariff) {
		this.tariff = tariff;
	}

	String tariff;
	public String getPavilion_angle() {
		if ("".equals(pavilion_angle) || pavilion_angle == null)
			pavilion_angle = "--";
		return pavilion_angle;
	}

	public void setPavilion_angle(String pavilion_angle) {
		this.pavilion_angle = pavilion_angle;
	}

	String pavilion_angle;
	public String getKodian() {
		if ("".equals(Kodian) || Kodian == null)
			Kodian = "--";
		return Kodian;
	}

	/**
	 * Works like setICO_item: the parameter kodian differs in case from the field Kodian, so no
	 * "this." is needed.
	 */
	public void setKodian(String kodian) {
		Kodian = kodian;
	}

	/**
	 * The fields above have package access, so code in the same package can read them directly and
	 * bypass the placeholder logic. This field and the ones below are private and reachable only
	 * through their getters.
	 */
	private String Kodian;
	// 以下字段为空时 getter 返回"--"
	private String color_shape,color_certType,color_color,color_clarity,color_cutCode,color_symmetry,color_polish,color_fluorescenceIntensity;

	public String getColor_shape() {
		if("".equals(color_shape)||color_shape==null)
			color_shape="--";
		return color_shape;
	}

	public void setColor_shape(String color_shape) {
		this.color_shape = color_shape;
	}

	public String getColor_certType() {
		if("".equals(color_certType)||color_certType==null)
			color_certType="--";
		return color_certType;
	}

	public void setColor_certType(String color_certType) {
		this.color_certType = color_certType;
	}

	public String getColor_color() {
		if("".equals(color_color)||color_color==null)
			color_color="--";
		return color_color;
	}

	public void setColor_color(String color_color) {
		this.color_color = color_color;
	}

	public String getColor_clarity() {
		if("".equals(color_clarity)||color_clarity==null)
			color_clarity="--";
		return color_clarity;
	}

	public void setColor_clarity(String color_clarity) {
		this.color_clarity = color_clarity;
	}

	public String getColor_cutCode() {
		if("".equals(color_cutCode)||color_cutCode==null)
			color_cutCode="--";
		return color_cutCode;
	}

	public void setColor_cutCode(String color_cutCode) {
		this.color_cutCode = color_cutCode;
	}

	public String getColor_symmetry() {
		if("".equals(color_symmetry)||color_symmetry==null)
			color_symmetry="--";
		return color_symmetry;
	}

	public void setColor_symmetry(String color_symmetry) {
		this.color_symmetry = color_symmetry;
	}

	public String getColor_polish() {
		if("".equals(color_polish)||color_polish==null)
			color_polish="--";
		return color_polish;
	}

	public void setColor_polish(String color_polish) {
		this.color_polish = color_polish;
	}

	public String getColor_fluorescenceIntensity() {
		if("".equals(color_fluorescenceIntensity)||color_fluorescenceIntensity==null)
			color_fluorescenceIntensity="--";

		return color_fluorescenceIntensity;
	}

	public void setColor_fluorescenceIntensity(String color_fluorescenceIntensity) {
		this.color_fluorescenceIntensity = color_fluorescenceIntensity;
	}

	/**
	 * Returned raw, so a category that was never set stays null rather than "--".
	 */
	private String category_id;

	public String getCategory_id() {
		return category_id;
	}

	public void setCategory_id(String category_id) {
		this.category_id = category_id;
	}

}
