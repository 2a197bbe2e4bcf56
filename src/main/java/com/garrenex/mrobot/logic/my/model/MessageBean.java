/*
 * One page of the message list: rows holds the messages, each a RowsBean with its text, its type
 * id and an expand flag kept only on the device.
 */
package com.garrenex.mrobot.logic.my.model;

import java.io.Serializable;
import java.util.List;

/**
 * 消息列表的一页
 */
public class MessageBean implements Serializable {
	/**
	 * This is null until set, so a reader must check it before iterating.
	 */
	private List<RowsBean> rows;

	public List<RowsBean> getRows() {
		return rows;
	}

	public void setRows(List<RowsBean> rows) {
		this.rows = rows;
	}

	/**
	 * Being static, a row needs no enclosing MessageBean and is serializable on its own.
	 */
	public static class RowsBean implements Serializable {
		private String content;

		/**
		 * 1 系统消息, 2 班级任务, 3 挑战结果
		 */
		private int typeId;

		/**
		 * 列表中是否展开（只在本地使用）
		 */
		private boolean expand;

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public int getTypeId() {
			return typeId;
		}

		public void setTypeId(int typeId) {
			this.typeId = typeId;
		}

		public boolean isExpand() {
			return expand;
		}

		public void setExpand(boolean expand) {
			this.expand = expand;
		}
	}
}
