/*
 * Lists the user's live tickets. LiveTicketBody holds Ticket rows, each with an id, an end time
 * and a type, all as text.
 */
package com.v1.vr.entity;

import java.util.List;

/**
 * The user's live tickets.
 */
public class Live_ticket_Item extends BaseEntity<Live_ticket_Item.LiveTicketBody> {

	public class LiveTicketBody {

		private List<Ticket> ticket;

		public List<Ticket> getTicket() {
			return ticket;
		}
	}

	public class Ticket {

		private String id;
		/**
		 * The end time is kept as sent, and no date parsing happens here.
		 */
		private String endtime;
		private String type;	//0未使用 1已使用 其他已过期

		public String getId() {
			return id;
		}

		public String getEndtime() {
			return endtime;
		}

		public String getType() {
			return type;
		}
	}
}
