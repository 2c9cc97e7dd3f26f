package android.taobao.datalogic;

/**
 * Gives the parameters of the pages of a list: the base parameters set by the caller plus the
 * page's own, and follows which pages are held (first and last page number, 1-based) and how many
 * items the list has in all.
 */
public abstract class ParameterBuilder {
	int pageSize = 20;
	private Parameter param = new Parameter();
	private int fstPage;
	private int lstPage;
	private int totalNum;
	private boolean lastPageShort;

	/** Puts the keys of page number page (1-based) into p. */
	protected abstract void putPage(Parameter p, int page);

	private Parameter pageParam(int page) {
		Parameter p = param.copy();
		putPage(p, page);
		return p;
	}

	public void setParam(Parameter param) {
		this.param = param == null ? new Parameter() : param;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getPageSize() {
		return pageSize;
	}

	public int getTotalNum() {
		return totalNum;
	}

	public void clearState() {
		fstPage = 0;
		lstPage = 0;
		totalNum = 0;
		lastPageShort = false;
	}

	public Parameter getOriginPageParam() {
		return pageParam(1);
	}

	public Parameter getNxtPageParam() {
		return pageParam(lstPage + 1);
	}

	public Parameter getPrePageParam() {
		return pageParam(Math.max(1, fstPage - 1));
	}

	public Parameter getFstPageParam() {
		return pageParam(Math.max(1, fstPage));
	}

	public Parameter getLstPageParam() {
		return pageParam(Math.max(1, lstPage));
	}

	/** Takes a page loaded after the last; false when it is no usable page. */
	public boolean putLstPage(PageDataObject page) {
		if (page == null || !page.isSuccess()) {
			return false;
		}
		lstPage++;
		if (fstPage == 0) {
			fstPage = lstPage;
		}
		totalNum = page.totalnum;
		lastPageShort = page.data == null || page.data.length < pageSize;
		return true;
	}

	/** Takes a page loaded before the first; false when it is no usable page. */
	public boolean putFstPage(PageDataObject page) {
		if (page == null || !page.isSuccess() || fstPage <= 1) {
			return false;
		}
		fstPage--;
		totalNum = page.totalnum;
		return true;
	}

	public void removeFstPage(PageDataObject page) {
		fstPage++;
	}

	public void removeLstPage(PageDataObject page) {
		lstPage--;
		lastPageShort = false;
	}

	/** The first held page is the list's first. */
	public boolean isRechBegin() {
		return fstPage <= 1;
	}

	/** The last held page is the list's last. */
	public boolean isFinish() {
		return lastPageShort || lstPage * pageSize >= totalNum;
	}
}
