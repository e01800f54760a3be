/*
 * Contract for objects that produce a string form through getJsonStr; each implementer decides the
 * format.
 */
package cn.org.bjca.anysign.android.api.core.core.gson;

public interface ISerializableObj {
    String getJsonStr();
}
