package com.garderio.pengSweetLolitaAvatar.xml;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/*
解析的XML格式示例：
<?xml version="1.0" encoding="utf-8"?>
<data>
	<Journey>
		<type>0</type><!-- Journey每个item默认状态 -->
		<preurl>image/Pending/</preurl><!-- Pending的路径，URL -->
		<nexturl>image/Later/</nexturl><!-- Later的路径，URL -->
		<tips>1</tips><!-- 提示 -->
		<edit>true</edit><!-- 允许/禁止 向上滑WipeUp按钮出现 -->
		<item><!-- 单个条目 -->
			<log>1.傻瓜脸</log>
			<icon>Foolface.gif</icon>
			<preurl></preurl><!-- 各自Pending的特殊路径 -->
			<nexturl></nexturl><!-- 各自Later的特殊路径 -->
			<tips>0</tips><!-- 没有提示 -->
			<edit>true</edit><!-- 允许向上滑 出现WipeUp按钮 -->
			<delete>true</delete><!-- 可删除 -->
		</item>
		<item>
			<log>2.猴年大吉</log>
			<icon>MonkeyAuspicious.gif</icon>
			<tips>1</tips>
			<edit>false</edit>
			<delete>true</delete>
		</item>
	</Journey>
</data>
*/
class XMLHandler extends DefaultHandler {
    /**
     * Items are appended in document order by endElement; the list is never cleared, so reusing
     * one handler accumulates items across parses.
     */
    ArrayList<DataNode> listNode = new ArrayList<DataNode>();
    DataNode data;//单个data元素的准备
    /**
     * Once the first item starts this stays true, so Journey-level tags that appear after an item
     * are read as item fields instead of defaults.
     */
    Boolean isStartNode=false;//已经开启节点，改为存入item节点
    String item = "item";
    
    /**
     * Journey-level defaults copied into each new item when it starts; they must precede the first
     * item in the XML to take effect.
     */
    int type;
    String preurl;
    String nexturl;
    int tips;
    Boolean edit;
    
    String[] journeyTags = {"type","preurl","nexturl","tips","edit"};
    String[] itemTags = {"log","icon","preurl","nexturl","tips","edit","delete"};
    
    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        // SAX may split text into several callbacks; the text since the tag opened is collected, so
        // each call sets the field to all of it so far. Whitespace between tags arrives here too.
        text.append(ch, start, length);
        String value_str = text.toString().trim();
        if(tagName != null){
        	if(!isStartNode){
        		for(int i=0;i<journeyTags.length;i++){
        			if(tagName.equals(journeyTags[i])){
        				switch(i){
        				case 0:
        					// Integer.parseInt throws NumberFormatException on empty or
        					// non-numeric text, which aborts the parse.
        					type = Integer.parseInt(value_str);
        					break;
        				case 1:
        					preurl = value_str;
        					break;
        				case 2:
        					nexturl = value_str;
        					break;
        				case 3:
        					tips = Integer.parseInt(value_str);
        					break;
        				case 4:
        					// Boolean.parseBoolean yields false for anything but a
        					// case-insensitive "true", so malformed values silently become false.
        					edit = Boolean.parseBoolean(value_str);
        					break;
        				}
        			}
        		}
        	}else{
        		for(int i=0;i<itemTags.length;i++){
        			if(tagName.equals(itemTags[i])){
        				switch(i){
        				case 0:
        					data.setLog(value_str);
        					break;
        				case 1:
        					data.setIcon(value_str);
        					break;
        				case 2:
        					data.setPreUrl(value_str);
        					break;
        				case 3:
        					data.setNextUrl(value_str);
        					break;
        				case 4:
        					// An item tips tag overrides the default copied in at startElement;
        					// absent tags keep the Journey value.
        					data.setTips(Integer.parseInt(value_str));
        					break;
        				case 5:
        					data.setEdit(Boolean.parseBoolean(value_str));
        					break;
        				case 6:
        					data.setDelete(Boolean.parseBoolean(value_str));
        					break;
        				}
        			}
        		}
        	}
        }
    }

    @Override
    public void startElement(String uri, String LocalName, String qName, Attributes attributes)
            throws SAXException {
    	
    	//如果是item元素，则初始化data，否则是属性元素
        if (LocalName.equals(item)) {
        	data = new DataNode();
        	
        	data.setType(type);
			data.setPreUrl(preurl);
			data.setNextUrl(nexturl);
			data.setTips(tips);
			data.setEdit(edit);
			isStartNode=true;
        }
        this.tagName = qName;
        text.setLength(0);
    }
    private String tagName = null;
    private StringBuilder text = new StringBuilder();
    
    //元素结束，事件方法
    @Override
    public void endElement(String uri, String LocalName, String qName)
            throws SAXException {
        //如果item读完，则添加到listNode,否则是属性元素
        if(LocalName.equals(item)){
        	listNode.add(data);
        }
        // Clearing tagName stops whitespace after a closing tag from being written into the last
        // field.
        tagName = null;
    }

    /**
     * 返回从XML文件中解析出来的条目集合
     * @return data data表集合
     */
    public ArrayList<DataNode> getDataList() {
        for(int i=0;i<listNode.size();i++){
        	
        }
        return listNode;
    }

    //文档开始，事件方法
    @Override
    public void startDocument() throws SAXException {
    }

}
