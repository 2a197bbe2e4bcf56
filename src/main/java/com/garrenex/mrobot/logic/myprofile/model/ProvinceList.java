/*
 * Models a three-level location tree of serializable beans: a ProvinceList holds provinces, each
 * province holds its cities, and each city holds its districts, with every level pairing a display
 * name and an id. No level checks anything, so a list stays null until its setter is called and is
 * stored by reference, not copied.
 */
package com.garrenex.mrobot.logic.myprofile.model;

import java.io.Serializable;
import java.util.List;

public class ProvinceList implements Serializable {

	private List<ProvinceListEntity> provinceList;

	public void setProvinceList(List<ProvinceListEntity> provinceList) {
		this.provinceList = provinceList;
	}

	public List<ProvinceListEntity> getProvinceList() {
		return provinceList;
	}

	public static class ProvinceListEntity implements Serializable {

		private String province;
		private String pId;
		private List<CityListEntity> cityList;

		public void setProvince(String province) {
			this.province = province;
		}

		public void setPId(String pId) {
			this.pId = pId;
		}

		public void setCityList(List<CityListEntity> cityList) {
			this.cityList = cityList;
		}

		public String getProvince() {
			return province;
		}

		public String getPId() {
			return pId;
		}

		public List<CityListEntity> getCityList() {
			return cityList;
		}

		/**
		 * Nested static, so a CityListEntity can be created without any province instance; the
		 * same holds for DistrictListEntity inside it.
		 */
		public static class CityListEntity implements Serializable {

			private String city;
			private String cId;
			private List<DistrictListEntity> districtList;

			public void setDistrictList(List<DistrictListEntity> districtList) {
				this.districtList = districtList;
			}

			public void setCity(String city) {
				this.city = city;
			}

			public void setCId(String cId) {
				this.cId = cId;
			}

			public List<DistrictListEntity> getDistrictList() {
				return districtList;
			}

			public String getCity() {
				return city;
			}

			public String getCId() {
				return cId;
			}

			public static class DistrictListEntity implements Serializable {

				private String dId;
				private String district;

				public void setDistrict(String district) {
					this.district = district;
				}

				public void setDId(String dId) {
					this.dId = dId;
				}

				public String getDistrict() {
					return district;
				}

				public String getDId() {
					return dId;
				}

			}
		}
	}
}
