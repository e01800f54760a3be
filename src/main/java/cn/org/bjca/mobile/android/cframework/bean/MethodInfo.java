/*
 * Holds one method element read from methods.xml: the id attribute, the class name taken from url,
 * the method name, and the comma-separated parameter type names that MethodLoader resolves through
 * its classMap.
 */
package cn.org.bjca.mobile.android.cframework.bean;

public class MethodInfo {
    String id;
    String url;
    String name;
    String params;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }
}
