package com.v1.vr.entity;

import java.util.List;

/**
 * Region tree for the address picker: provinces, their cities, and the cities' districts.
 */
public class AddressData extends BaseEntity<AddressData.AddressBody> {

	public class AddressBody {

		private List<Province> list;

		public List<Province> getList() {
			return list;
		}
	}

	/**
	 * Common part of the three levels; only the concrete levels are ever built.
	 */
	public abstract class BaseZone {

		/**
		 * Gson fills this inherited field for every level. Redeclaring name in a subclass makes
		 * Gson reject the class.
		 */
		private String name;

		public String getName() {
			return name;
		}
	}

	public class Province extends BaseZone {

		/**
		 * Concrete element types are required here, because Gson cannot build an abstract
		 * BaseZone.
		 */
		private List<City> city;

		public List<City> getCity() {
			return city;
		}
	}

	public class City extends BaseZone {

		private List<District> district;

		public List<District> getDistrict() {
			return district;
		}
	}

	public class District extends BaseZone {
	}
}
