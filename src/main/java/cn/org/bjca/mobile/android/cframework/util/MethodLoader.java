/*
 * Reads the methods.xml asset and fills the dispatcher's two maps. A pull-parser pass collects one
 * MethodInfo per method element, then a second pass resolves each entry's class, parameter types
 * and declared method by reflection. An entry that fails goes into the result's error list and the
 * rest still load. A failure to open or parse the file yields the failure code and message.
 */
package cn.org.bjca.mobile.android.cframework.util;

import android.content.Context;
import android.os.Handler;

import cn.org.bjca.mobile.android.cframework.bean.MethodInfo;
import cn.org.bjca.mobile.android.cframework.bean.results.InitResult;
import cn.org.bjca.mobile.android.cframework.constant.Constants;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class MethodLoader {
    /**
     * Only these type names can appear in params, and any other name maps to null; for example
     * "Context,Handler" resolves to Context.class and Handler.class.
     */
    public static Map<String, Class> classMap = new HashMap<String, Class>();
    static {
        classMap.put("Context", Context.class);
        classMap.put("Handler", Handler.class);
        classMap.put("int", int.class);
        classMap.put("String", String.class);
        classMap.put("HashMap", HashMap.class);
    }

    public static InitResult loadMethods(Context context, Map<String, Method> methodMap, Map<String, String> apiNames) {
        InitResult initResult = new InitResult();
        List<String> errorResLists = new ArrayList<String>();
        try {
            XmlPullParser xmlPullParser = XmlPullParserFactory.newInstance().newPullParser();
            // A missing asset or malformed XML throws to the outer catch, whose result has no
            // error list set.
            xmlPullParser.setInput(context.getAssets().open("methods.xml"), "utf-8");
            List<MethodInfo> methodInfos = new ArrayList<MethodInfo>();
            MethodInfo methodInfo = null;
            int type = xmlPullParser.getEventType();
            while (type != XmlPullParser.END_DOCUMENT){
                switch (type){
                    case XmlPullParser.START_TAG:
                        // Opening tags match case-insensitively, and url, name and params fill the
                        // current method element's object through nextText.
                        if(xmlPullParser.getName().equalsIgnoreCase("method")) {
                            methodInfo = new MethodInfo();
                            methodInfo.setId(xmlPullParser.getAttributeValue(null, "id"));
                        }else if(xmlPullParser.getName().equalsIgnoreCase("url")) {
                            methodInfo.setUrl(xmlPullParser.nextText());
                        }else if(xmlPullParser.getName().equalsIgnoreCase("name")){
                            methodInfo.setName(xmlPullParser.nextText());
                        }else if(xmlPullParser.getName().equalsIgnoreCase("params")){
                            methodInfo.setParams(xmlPullParser.nextText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // The entry is added when its closing tag is seen, and this match is
                        // case-sensitive.
                        if(xmlPullParser.getName().equals("method")){
                            methodInfos.add(methodInfo);
                        }
                        break;
                }
                type = xmlPullParser.next();
            }
            //方法解析完成后，开始加载方法
            for(MethodInfo methodInfo1 : methodInfos){
                try{
                    Class clazz = Class.forName(methodInfo1.getUrl());
                    // Names are not trimmed, so "Context, Handler" looks up " Handler" and gets
                    // null.
                    String[] paramTypes = methodInfo1.getParams().split(",");
                    Class[] classes = new Class[paramTypes.length];
                    for(int i = 0; i < paramTypes.length; i++){
                        classes[i] = classMap.get(paramTypes[i]);
                    }
                    // getDeclaredMethod finds only methods declared in that class itself, of any
                    // visibility; setAccessible lets private ones be invoked.
                    Method method = clazz.getDeclaredMethod(methodInfo1.getName(), classes);
                    method.setAccessible(true);
                    // A repeated id overwrites its earlier mapping; both maps share the
                    // "class.method" key.
                    apiNames.put(methodInfo1.getId(), methodInfo1.getUrl() + "." + methodInfo1.getName());
                    methodMap.put(methodInfo1.getUrl() + "." + methodInfo1.getName(), method);
                }catch (Exception e){
                    Logger.printException(e);
                    // Lists the last part of the url, so "a.b.OcrImpl" is reported as "OcrImpl".
                    String[] classStr = methodInfo1.getUrl().split("\\.");
                    String str = classStr[classStr.length -1];
                    errorResLists.add(str);
                }
            }
            // The code reports success even if every entry failed, so callers must inspect the
            // error list.
            initResult.setErrMsg(Constants.Messages.INIT_SUCCESS_MESSAGE);
            initResult.setErrCode(Constants.ErrorCodes.SUCCESS_CODE);
            initResult.setErrorResLists(errorResLists);
            return initResult;
        }catch (Exception e){
            Logger.printException(e);
            initResult.setErrMsg(Constants.Messages.INIT_FAILURE_MESSAGE);
            initResult.setErrCode(Constants.ErrorCodes.FAILURE_CODE);
        }
        return initResult;
    }
}
