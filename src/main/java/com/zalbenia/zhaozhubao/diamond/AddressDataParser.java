/*
 * Loads the province, city and district hierarchy from a bundled XML asset and flattens it into
 * name arrays and lookup maps for address pickers. Callers build it with a Context, call
 * loadAddressData once and then read the public fields. Each name in provinces is a key of
 * citiesByProvince, each city name is a key of districtsByCity, and each district name is a key of
 * zipcodeByDistrict. The selected fields default to the first province, its first city and that
 * city's first district.
 */
package com.zalbenia.zhaozhubao.diamond;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import kankan.wheel.widget.bean.CityModel;
import kankan.wheel.widget.bean.DistrictModel;
import kankan.wheel.widget.bean.ProvinceModel;
import kankan.wheel.widget.service.XmlParserHandler;

/**
 *
 * 地址省市区xml文件解析类
 */
public class AddressDataParser {

    public String[] provinces;
    public Map<String, String[]> citiesByProvince = new HashMap<String, String[]>();
    public Map<String, String[]> districtsByCity = new HashMap<String, String[]>();
    public Map<String, String> zipcodeByDistrict = new HashMap<String, String>();
    public String selectedProvince;
    public String selectedCity;
    public String selectedDistrict = "";
    public String selectedZipcode = "";

    private Context context;

    public AddressDataParser(Context context) {
        this.context = context;
    }

    /**
     * Parses with SAX through XmlParserHandler, then builds every map in one nested pass. Any
     * Throwable, such as a missing asset or an empty list, is caught and printed. The fields then
     * keep whatever was filled before the failure, and provinces stays null if the failure came
     * before it was created.
     */
    public void loadAddressData() {

        AssetManager asset = context.getAssets();
        try {
            InputStream input = asset.open("province_data.xml");
            // 创建一个解析xml的工厂对象
            SAXParserFactory spf = SAXParserFactory.newInstance();
            // 解析xml
            SAXParser parser = spf.newSAXParser();
            XmlParserHandler handler = new XmlParserHandler();
            parser.parse(input, handler);
            input.close();
            // 获取解析出来的数据
            List<ProvinceModel> provinceList = handler.getDataList();
            // 初始化默认选中的省、市、区
            if (provinceList != null && !provinceList.isEmpty()) {
                selectedProvince = provinceList.get(0).getName();
                List<CityModel> cityList = provinceList.get(0).getCityList();
                if (cityList != null && !cityList.isEmpty()) {
                    selectedCity = cityList.get(0).getName();
                    List<DistrictModel> districtList = cityList.get(0).getDistrictList();
                    // The first city's district list is indexed without a size check, so a city
                    // with no districts throws here and ends the whole load in the catch below.
                    selectedDistrict = districtList.get(0).getName();
                    selectedZipcode = districtList.get(0).getZipcode();
                }
            }
            // A null list from the handler throws at this point and is caught, which leaves
            // provinces null and all three maps empty.
            provinces = new String[provinceList.size()];
            for (int i = 0; i < provinceList.size(); i++) {
                // 遍历所有省的数据
                provinces[i] = provinceList.get(i).getName();
                List<CityModel> cityList = provinceList.get(i).getCityList();
                String[] cities = new String[cityList.size()];
                // Cities are keyed by name alone, so two cities with the same name under different
                // provinces share one districtsByCity entry, and the later one wins.
                for (int j = 0; j < cityList.size(); j++) {
                    // 遍历省下面的所有市的数据
                    cities[j] = cityList.get(j).getName();
                    List<DistrictModel> districtList = cityList.get(j).getDistrictList();
                    String[] districtNameArray = new String[districtList.size()];
                    DistrictModel[] districtArray = new DistrictModel[districtList.size()];
                    // Districts are also keyed by name alone. If two districts share a name,
                    // zipcodeByDistrict keeps the zipcode of the one parsed last.
                    for (int k = 0; k < districtList.size(); k++) {
                        // 遍历市下面所有区/县的数据
                        DistrictModel districtModel = new DistrictModel(districtList.get(k).getName(), districtList.get(k).getZipcode());
                        // 区/县对于的邮编，保存到zipcodeByDistrict
                        zipcodeByDistrict.put(districtList.get(k).getName(), districtList.get(k).getZipcode());
                        districtArray[k] = districtModel;
                        districtNameArray[k] = districtModel.getName();
                    }
                    // 市-区/县的数据，保存到districtsByCity
                    districtsByCity.put(cities[j], districtNameArray);
                }
                // 省-市的数据，保存到citiesByProvince
                citiesByProvince.put(provinceList.get(i).getName(), cities);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
