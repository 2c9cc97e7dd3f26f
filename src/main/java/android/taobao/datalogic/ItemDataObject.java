package android.taobao.datalogic;

import java.io.Serializable;

/** One item of a paged list; lists use subclasses holding their items' fields. */
public class ItemDataObject implements Serializable {
	private static final long serialVersionUID = 1L;
}
