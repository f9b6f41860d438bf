/*
 * Decodes the body of a watch-look packet into a message object with public fields and bean
 * accessors. getAddGroupSubjectMessage walks the body with a running offset, reading big-endian
 * longs and length-prefixed UTF strings through MessageByteUtil. ResponseProtocolWorker calls it
 * for both the add and delete commands. A parse that fails after the first field still yields an
 * object carrying only watchTogetherId, and the add handler detects that case by its null
 * directoryIds.
 */
package com.zalvetor.communication.message.messages;

import com.zalvetor.communication.message.Messages;
import com.zalvetor.communication.message.util.MessageByteUtil;
import com.zalvetor.communication.message.util.MessageClient;

public class WatchLookMessage extends Messages{
	private static final long serialVersionUID = -502121403925744625L;
	
	/**
	 * Public fields mirror the getters; the defaults (0 and null) remain for any field a partial
	 * parse did not reach.
	 */
	public long sendtime,watchTogetherId,watchTypeId,subjectId,createtime;
	public String directoryIds,contentPath;
	public boolean isdelete;
	
	/**
	 * Body layout is an 8-byte watchTogetherId, a 2-byte length plus the directoryIds bytes, four
	 * 8-byte longs (watchTypeId, subjectId, createtime, sendtime), a 2-byte length plus the
	 * contentPath bytes, then an optional 4-byte remind. For example, with a 5-byte directoryIds
	 * and a 10-byte contentPath, remind starts at offset 8+2+5+32+2+10 = 59.
	 */
	public static WatchLookMessage getAddGroupSubjectMessage(MessageClient message)
	{
		WatchLookMessage watchLookMessage = null;
		Long watchTogetherId = null;
		String directoryIds = null;
		Long watchTypeId = null;
		Long subjectId = null,createtime = null,sendtime = null;
		String contentPath = null;
		int offset = 0;
		int remind = 1;
		try	{
			
			watchTogetherId = MessageByteUtil.getlong(message.getBody(), offset);
			offset += 8;
			
			// The length is read as a signed short, so string lengths above 32767 bytes cannot be
			// expressed in this prefix.
			int utflen = MessageByteUtil.getshort(message.getBody(), offset);
			offset += 2;
			directoryIds = MessageByteUtil.getStrUTF(message.getBody(), offset, utflen);
			offset += utflen;
			
			watchTypeId = MessageByteUtil.getlong(message.getBody(), offset);
			offset += 8;
			
			subjectId = MessageByteUtil.getlong(message.getBody(), offset);
			offset += 8;
			
			createtime = MessageByteUtil.getlong(message.getBody(), offset);
			offset += 8;
			
			sendtime = MessageByteUtil.getlong(message.getBody(), offset);
			offset += 8;
			
			
			utflen = MessageByteUtil.getshort(message.getBody(), offset);
			offset += 2;
			contentPath = MessageByteUtil.getStrUTF(message.getBody(), offset, utflen);
			offset += utflen;
			
			// When offset equals the body length, getint's read goes out of range and returns 1,
			// so a body without the trailing int still gives remind 1.
			if(offset <= message.getBody().length)
				remind = MessageByteUtil.getint(message.getBody(), offset);
			
			
			if(watchTogetherId == null || directoryIds == null || watchTypeId == null || createtime == null || contentPath == null)
				return watchLookMessage;
			
		}
		catch(Exception e)
		{
			// Only watchTogetherId survives a failed parse; the command and all other fields are
			// left unset, and null is returned if even the id was not reached.
			e.printStackTrace();
			if(watchTogetherId != null)
			{
				watchLookMessage = new WatchLookMessage();
				watchLookMessage.setWatchTogetherId(watchTogetherId);
			}
			return watchLookMessage;
		}
		
		// The full object carries the packet's command along with every parsed field and remind.
		watchLookMessage = new WatchLookMessage();
		watchLookMessage.setCommand(message.getCommand());
		watchLookMessage.setContentPath(contentPath);
		watchLookMessage.setCreatetime(createtime);
		watchLookMessage.setDirectoryIds(directoryIds);
		watchLookMessage.setSubjectId(subjectId);
		watchLookMessage.setWatchTogetherId(watchTogetherId);
		watchLookMessage.setSendtime(sendtime);
		watchLookMessage.setWatchTypeId(watchTypeId);
		watchLookMessage.setRemind(remind);
		return watchLookMessage;
	}

	/** 客户端接收时间
	 * @return the sendtime
	 */
	public long getSendtime() {
		return sendtime;
	}

	/**
	 * @param sendtime the sendtime to set
	 */
	public void setSendtime(long sendtime) {
		this.sendtime = sendtime;
	}

	/**分享ID
	 * @return the watchTogetherId
	 */
	public long getWatchTogetherId() {
		return watchTogetherId;
	}

	/**
	 * @param watchTogetherId the watchTogetherId to set
	 */
	public void setWatchTogetherId(long watchTogetherId) {
		this.watchTogetherId = watchTogetherId;
	}

	/**目录Id
	 * @return the directoryIds
	 */
	public String getDirectoryIds() {
		return directoryIds;
	}

	/**
	 * @param directoryIds the directoryIds to set
	 */
	public void setDirectoryIds(String directoryIds) {
		this.directoryIds = directoryIds;
	}

	/**主题Id
	 * @return the watchTypeId
	 */
	public long getWatchTypeId() {
		return watchTypeId;
	}

	/**
	 * @param watchTypeId the watchTypeId to set
	 */
	public void setWatchTypeId(long watchTypeId) {
		this.watchTypeId = watchTypeId;
	}

	/**资源ID
	 * @return the subjectId
	 */
	public long getSubjectId() {
		return subjectId;
	}

	/**
	 * @param subjectId the subjectId to set
	 */
	public void setSubjectId(long subjectId) {
		this.subjectId = subjectId;
	}

	/**创建日期
	 * @return the createtime
	 */
	public long getCreatetime() {
		return createtime;
	}

	/**
	 * @param createtime the createtime to set
	 */
	public void setCreatetime(long createtime) {
		this.createtime = createtime;
	}

	/**资源指定下载地址列表
	 * @return the contentPath
	 */
	public String getContentPath() {
		return contentPath;
	}

	/**
	 * @param contentPath the contentPath to set
	 */
	public void setContentPath(String contentPath) {
		this.contentPath = contentPath;
	}
	
	public int remind;

	public int getRemind() {
		return remind;
	}

	public void setRemind(int remind) {
		this.remind = remind;
	}
	
	/**
	 * Set to false by the add handler and true by the delete handler before the object is queued.
	 */
	public boolean getIsdelete() {
		return isdelete;
	}

	public void setIsdelete(boolean isdelete) {
		this.isdelete = isdelete;
	}
}
