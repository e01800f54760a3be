/*
 * Collects templates as OriginalContent entries so several originals can be passed in one call. A
 * lock flag, set and cleared by the protected lock and unlock, freezes the list: while it is
 * locked, addTemplate and clear log a warning and return without change. getSize and getTemplateAt
 * work whether or not the list is locked.
 */
package cn.org.bjca.anysign.android.R3.api;

import cn.org.bjca.anysign.android.R3.api.exceptions.AnySignLogger;
import cn.org.bjca.anysign.android.api.core.OriginalContent;

import java.util.ArrayList;

/**
 * 用来描述一组签名原文数据，以便一次性通过 {@link SignatureAPI }.setTemplates()函数设置给SignatureAPI。
 * <p/>
 * 一般用来描述需要传递的其他附加合同和文档：补充协议，证明文件等。也可以在这里描述签名合同本身，但是更好的方式是使用 {@link SignatureAPI }.setTemplate() 函数。
 * 
 */

public class TemplateList {

	protected ArrayList<OriginalContent> mList;

	public TemplateList() {
		mList = new ArrayList<OriginalContent>();
	}

	private boolean mLocked = false;

	protected void lock() {
		mLocked = true;
	}

	protected void unlock() {
		mLocked = false;
	}

	/**
	 * 添加一个原文对象 {@link Template }到列表。
     *
	 * @param template 模板对象
	 */
	public void addTemplate(Template template) {
		if (mLocked) {
			AnySignLogger
					.w("Template.addTemplate() : can not modify list's content after SignatureAPI.setTemplates() , ignored adding.");
			return;
		}


		// The Template's type, bytes, business id and serial are copied into a new
		// OriginalContent, and the Template object itself is not kept. A null template is logged
		// and skipped.
		if (null != template) {
			OriginalContent originContent = new OriginalContent(template.getTemplateType(),
					template.getmContentUtf8(),template.getmBusinessId(),	template.getmTemplateSerial());
			mList.add(originContent);
		} else {
			AnySignLogger
					.w("Template.addTemplate() : parameter template could not be null, ignored adding.");
		}
	}

	
	/**
	 * 清空列表内容。
	 */
	public void clear() {
		if (mLocked) {
			AnySignLogger
					.w("Template.clear() : can not modify list's content after SignatureAPI.setTemplates() , ignored clearing.");
			return;
		}

		mList.clear();
	}

	/**
	 * 获取列表原文合同个数。
	 *
	 * @return 原文个数
	 */
	public int getSize() {
		return mList.size();
	}


	/**
	 * 获取列表原文合同对象。
	 *
	 * @return OriginalContent 对象 {@link OriginalContent}
	 */
	public OriginalContent getTemplateAt(int index) {
		int size = mList.size();
		// An out-of-range index gives null rather than an exception: with two entries, index 2 or
		// -1 logs a warning and returns null.
		if (index < 0 || index >= size) {
			AnySignLogger
					.w("Template.getTemplateAt() : parameter index should be at [0,TemplateList.getSize()-1].");
			return null;
		}
		return mList.get(index);
	}
}
