/*
 * Maps a carousel response whose BaseEntity payload, CarouselLst, holds the list of Carousel focus
 * items plus refresh_num as text and page_num as an int that reads 0 until set.
 */
package com.v1.vr.entity;

import java.util.List;

public class CarouselEntity extends BaseEntity<CarouselEntity.CarouselLst>{

	/**
	 * 网络返回的对象
	 */
	public class CarouselLst {
		private List<Carousel> focus ;
		private String  refresh_num;
		private int page_num;
		
		
		public List<Carousel> getFocus() {
			return focus;
		}
		public void setFocus(List<Carousel> focus) {
			this.focus = focus;
		}
		public String getRefresh_num() {
			return refresh_num;
		}
		public void setRefresh_num(String refresh_num) {
			this.refresh_num = refresh_num;
		}
		public int getPage_num() {
			return page_num;
		}
		public void setPage_num(int page_num) {
			this.page_num = page_num;
		}
		

	}
}
