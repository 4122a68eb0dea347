/*
 * Keeps an ordered list of authority names and saves it to platform.xml as one comma-joined
 * "names" attribute on a PMAttr child of a PlatformManager element. readXML empties the list on
 * the attribute pass, then refills it from PMAttr. writeXML does the reverse, and clone gives the
 * copy its own list.
 */
package com.fr.web.platform;

import com.fr.base.FCloneable;
import com.fr.base.StringUtils;
import com.fr.base.XMLFileManager;
import com.fr.base.core.BaseCoreUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.script.core.FArray;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 平台相关的属性管理
 */
public class PlatformManager extends XMLFileManager implements Serializable, FCloneable {
    public static final String XML_TAG = "PlatformManager";

    public List authorityNameList = new ArrayList();


    /**
     * 获取名字的个数
     * @return 个数
     */
    public int getAuthorityNameCount() {
         return authorityNameList.size();
    }

    public void addAuthorityName(String name) {
        authorityNameList.add(name);
    }

    /**
     * Works as a membership test: it returns the argument itself when an equal entry exists,
     * otherwise null.
     */
    public String getAuthorityName(String name) {
        Iterator iter = authorityNameList.iterator();
        String authName = null;

        while (iter.hasNext()){
            authName = (String) iter.next();
            if(ComparatorUtils.equals(name,authName)){
                return name;
            }
        }

        return null;
    }

    /**
     * An out-of-range index returns null instead of throwing; with two names, index 2 fails
     * because 2 > 1.
     */
    public String getAuthorityName(int index){
        if(index>=0&&index<=authorityNameList.size()-1){
            return (String)authorityNameList.get(index);
        }
        return null;
    }
    
    /**
     * Removes only the first equal entry, so duplicates allowed by addAuthorityName can remain.
     */
    public void removeAuthorityName(String name){
        authorityNameList.remove(name);
    }
    
    public void clearAuthority(){
        authorityNameList.clear();
    }

    public String getAllNames(){
        return BaseCoreUtils.join(authorityNameList, ",");
    }

    public String fileName() {
        return "platform.xml";
    }

    public void readXML(XMLableReader reader) {
         // Clearing on the attribute pass makes a second read replace the names instead of
         // appending to them.
         if(reader.isAttr()){
            authorityNameList.clear();
        }     
         if(reader.isChildNode()&& reader.getTagName().equals("PMAttr")){
             String names = reader.getAttr("names");
             // For example, "a,,b" splits to "a", "" and "b", and the blank middle entry is
             // skipped below.
             FArray namesArray = new FArray(names.split(","));
             Iterator it = namesArray.iterator();
             while (it.hasNext()){
                 String name = (String)(it.next());
                 if(StringUtils.isNotBlank(name)){
                     authorityNameList.add(name);
                 }
             }
        }
    }

    public void writeXML(XMLPrintWriter xmlPrintWriter) {
        xmlPrintWriter.startTAG(XML_TAG);
        // An empty list writes no PMAttr, and reading that back leaves the list empty.
        if(authorityNameList.size()>0){
            xmlPrintWriter.startTAG("PMAttr").attr("names",getAllNames()).end();
        }

        xmlPrintWriter.end();
    }

    public Object clone() throws CloneNotSupportedException {
        PlatformManager cloned = (PlatformManager) super.clone();
        // A fresh list lets edits to the clone leave the original's list untouched.
        cloned.authorityNameList = new ArrayList(authorityNameList);
        return cloned;
    }
}
