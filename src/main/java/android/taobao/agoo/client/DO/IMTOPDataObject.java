package android.taobao.agoo.client.DO;

/**
 * mtop数据对象的标记接口
 */
public interface IMTOPDataObject {
}
