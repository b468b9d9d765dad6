package kankan.wheel.widget.service;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.bean.CityModel;
import kankan.wheel.widget.bean.DistrictModel;
import kankan.wheel.widget.bean.ProvinceModel;

/**
 * Stand-in for the wheel picker demo's XmlParserHandler, written from this app's callers; not the
 * library's code. Reads
 * {@code <root><province name=".."><city name=".."><district name=".." zipcode=".."/></city></province></root>}
 * into the province list, in document order.
 */
public class XmlParserHandler extends DefaultHandler {

    private final List<ProvinceModel> provinceList = new ArrayList<ProvinceModel>();
    private ProvinceModel province;
    private CityModel city;

    public List<ProvinceModel> getDataList() {
        return provinceList;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        if ("province".equals(qName)) {
            province = new ProvinceModel(attributes.getValue("name"));
            provinceList.add(province);
        } else if ("city".equals(qName)) {
            city = new CityModel(attributes.getValue("name"));
            province.getCityList().add(city);
        } else if ("district".equals(qName)) {
            city.getDistrictList().add(new DistrictModel(attributes.getValue("name"), attributes.getValue("zipcode")));
        }
    }
}
