/*
 * A tree of UI description nodes, each with a type string and string attributes, that builds
 * Android views and moves values between those views and a key map. Callers fill attributes with
 * putAttribute or setAttribute and link nodes through addChild. createView then builds this node's
 * view, recurses into the children and keeps the view. collectValues, applyValues, findValue,
 * applyValue and applyScale walk the subtree from a node downward and need that stored view.
 * Clicks and selections go up to the root's ToolPanel as events keyed by the control's id
 * attribute.
 */
package com.nx.assist.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jump.R;
import com.automation.assist.AssistHelper;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WidgetNode implements View.OnClickListener, OnItemSelectListener {
	
	/**
	 * Set by addChild and null for the top node; getRoot relies on that.
	 */
	protected WidgetNode parent = null; 
	private String type = ""; 
	/**
	 * Passed with a res/ path to AssistHelper.loadZipDrawable for image backgrounds; its parent
	 * folder is kept as parentDir.
	 */
	private String sourcePath = ""; 
	private Context context = null;
	protected List<WidgetNode> children = new ArrayList<>(); 
	private Map<String, String> attributes = new HashMap<>(); 
	private String parentDir = null;
	/**
	 * Null until createView runs. The walking methods either check for null or catch the failure
	 * and go on to the children.
	 */
	private View view = null; 
	
	public WidgetNode(Context context, String type, String sourcePath){
		this.context = context; 
		this.type = type; 
		this.sourcePath = sourcePath; 
		File path = new File(sourcePath);
		this.parentDir = path.getParent(); 
	}
	
	public Map<String, String> getAttributes(){ 
		return this.attributes; 
	}
	
	public List<WidgetNode> getChildren(){
		return this.children; 
	}
	public WidgetNode getParent() { 
		return this.parent; 
	}
	
	/**
	 * Climbs parent links until it reaches a node with none; for a top node that is the node
	 * itself.
	 */
	public WidgetNode getRoot() { 
		WidgetNode n = this; 
		while(true) { 
			if(n == null)
				break; 
			
			WidgetNode p = n.getParent(); 
			if(p != null)
				n = p;
			else 
				break;
		}; 
		
		return n;
	}
	public String getType(){ 
		return this.type; 
	}
	
	/**
	 * Builds the view that matches type; an unknown type returns null and its whole subtree is
	 * skipped. After this node's view is stored, each child's view is added through the built
	 * view's own addView(View).
	 */
	public View createView() {
		View v = null; 
		
		if(type.equals("Window"))
		{
			ToolPanel panel = new ToolPanel(context);  
			v = panel; 
			int width = getIntAttribute("width", -1);   
			int height = getIntAttribute("height", -1);  
			Point pt = AssistHelper.getScreenSize(context);  
			// Caps the window at the screen's shorter side: on 1080x1920 a width of 1200 becomes
			// 1080, while -1 (MATCH_PARENT) passes unchanged.
			int minValue = pt.x <= pt.y ? pt.x : pt.y;   
			if(width > minValue)
				width = minValue;
			if(height > minValue)
				height = minValue;  
			Drawable background = getDrawable("background");  
			
			if(background != null)
				panel.setBackground(background);  
			
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height); 
			panel.bind(this); 
			panel.setLayoutParams(params);
		}
		else if(type.equals("Page"))
		{
			PageScrollView sc = new PageScrollView(context); 
			v = sc;  
			String sname = getAttribute("title");
			sc.setNameTag(TextUtils.isEmpty(sname)? "" : sname); 
			Drawable background = getDrawable("background"); 
			
			if(background != null)
				sc.setBackground(background);
			else 
				sc.setBackgroundColor(Color.TRANSPARENT);  
		}
		else if(type.equals("LinearLayout"))
		{ 
			LinearContainer container = new LinearContainer(context, this); 
			v = container; 
			  
			String align = getAttribute("align");
			if(!TextUtils.isEmpty(align))
				container.setGravity(parseGravity(align));  
		}
		else if(type.equals("TextView"))
		{
			TextView tv = new TextView(context); 
			v = tv;  
			String awdata = getAttribute("text"); 
			int awsize = getIntAttribute("textsize", -1); 
			int awcolor = getColorAttribute("textcolor", ColorResources.littleBlack); 
			String awalign = getAttribute("align"); 
			Drawable awbk = getDrawable("background");  
			if(awbk != null)
				tv.setBackground(awbk);
			else 
				tv.setBackgroundColor(Color.TRANSPARENT); 
    		// An empty align gives left plus vertical center through parseGravity.
    		tv.setGravity(parseGravity(awalign)); 
    		
    		if(awsize > 0)
    			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, awsize); 
    		
    		tv.setText(awdata); 
    		tv.setTextColor(awcolor);  
    		int tvwidth = getIntAttribute("width", -2);  
        	int tvheight = getIntAttribute("height", -2); 
        	LinearLayout.LayoutParams plp = new LinearLayout.LayoutParams(tvwidth, tvheight);
        	tv.setLayoutParams(plp);
		}
		else if(type.equals("ComboBox"))
		{
			ComboBoxLayout tr = new ComboBoxLayout(context, this); 
			v = tr; 
		}
		else if(type.equals("Option")) 
		{
			OptionView option = new OptionView(context, this); 
			v = option; 
		}
		else if(type.equals("CheckBoxGroup"))
		{
			CheckBoxGroupView ck = new CheckBoxGroupView(context, this); 
			v = ck; 
		}
		else if(type.equals("RadioGroup"))
		{
			RadioGroupView g = new RadioGroupView(context, this); 
			v = g; 
		}
		else if(type.equals("EditText"))
		{
			EditText edittext = new EditText(context);  
			v = edittext; 
			// Single line unless singleline is set to something other than true.
			boolean singleLine = getBooleanAttribute("singleline", true); 
			edittext.setSingleLine(singleLine); 
			
			if(!singleLine) { 
				edittext.setHorizontalScrollBarEnabled(false);
				edittext.setNextFocusDownId(edittext.getId());
			}
			
			// inputtype 0 is text, 1 is number and 2 is password; any other value keeps the
			// EditText default.
			int inputType = getIntAttribute("inputtype", 0);  
			try{
				Log.i("NX", "inputType:" + inputType); 
				if(inputType == 0) { //文本
					if(singleLine)
						edittext.setInputType(InputType.TYPE_CLASS_TEXT); 
					else 
						edittext.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_CLASS_TEXT);
				}
				else if(inputType == 1) { //数字
					if(singleLine)
						edittext.setInputType(InputType.TYPE_CLASS_NUMBER); 
					else 
						edittext.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_CLASS_NUMBER); 
				}
				else if(inputType == 2)
				{  
					if(singleLine)
						edittext.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD); 
					else 
						edittext.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
			}
			catch(Exception e){} 
			
			String awdata = getAttribute("text"); 
			int awsize = getIntAttribute("textsize", -1); 
			int awcolor = getColorAttribute("textcolor", ColorResources.littleBlack); 
			String awalign = getAttribute("align"); 
			Drawable awbk = getDrawable("background");  
			if(awbk != null)
				edittext.setBackground(awbk);
			else 
				edittext.setBackgroundResource(R.drawable.draw_edittext);  
    		edittext.setGravity(parseGravity(awalign)); 
    		
    		if(awsize > 0)
    			edittext.setTextSize(TypedValue.COMPLEX_UNIT_SP, awsize); 
    		
    		Log.i("NX", "text:" + awdata + ";"); 
    		edittext.setText(awdata); 
    		edittext.setTextColor(awcolor);  
    		int tvwidth = getIntAttribute("width", -2);  
        	int tvheight = getIntAttribute("height", -2); 
        	LinearLayout.LayoutParams plp = new LinearLayout.LayoutParams(tvwidth, tvheight);
        	edittext.setLayoutParams(plp);
		}
		else if(type.equals("Button"))
		{
        	TextView btn = new TextView(context); 
			v = btn; 
			btn.setAllCaps(false);  
			// A missing padding is written back as 5 on each side, so applyScale later pads the
			// button by 5 times the scale step.
			if(TextUtils.isEmpty(getAttribute("padding")))
				setAttribute("padding", "5,5,5,5"); 
			
			String btnTitle = getAttribute("title"); 
			int btnSize = getIntAttribute("textsize", -1); 
			// Button text is white unless textcolor gives another color.
			int btnColor = getColorAttribute("textcolor", Color.WHITE); 
			String btnAlign = getAttribute("align"); 
			Drawable awbk = getDrawable("background");  
			if(awbk != null)
				btn.setBackground(awbk);
			else
				btn.setBackgroundResource(R.drawable.draw_corn_btn);

			// Clicks reach onClick, which sends this node's id to the root panel.
			btn.setOnClickListener(this); 
			// With align unset, button text is centered rather than taking parseGravity's left
			// default.
			btn.setGravity(TextUtils.isEmpty(btnAlign) ? Gravity.CENTER : parseGravity(btnAlign)); 
    		
    		if(btnSize > 0)
    			btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, btnSize); 
    		
    		btn.setText(btnTitle); 
    		btn.setTextColor(btnColor); 
    		int tvwidth = getIntAttribute("width", -2);  
        	int tvheight = getIntAttribute("height", -2); 
        	LinearLayout.LayoutParams plp = new LinearLayout.LayoutParams(tvwidth, tvheight);
        	btn.setLayoutParams(plp);
		}
		
		if(v == null)
			return null; 
		
		// Stored before the children are built, so the node keeps its view even if a child fails.
		view = v; 
		if(children.size() > 0) { 
			try{
				// getDeclaredMethod looks only at the view's own class, so children are added only
				// when that class itself declares addView(View). Otherwise the exception is logged
				// and no child view is attached. A failure partway through also stops the
				// remaining children.
				Method m = v.getClass().getDeclaredMethod("addView", View.class); 
				for(int i = 0;i < children.size();++i) { 
					View cv = children.get(i).createView(); 
					if(cv != null)
						m.invoke(v, cv);
				}
			}
			catch(Exception e){ 
				Log.i("NX", "err:" + e.toString()); 
			}
		} 
		
		if(type.equals("Window"))
		{
			ToolPanel panel = (ToolPanel)v; 
			
			// The panel is configured only after its whole subtree exists.
			panel.onLayoutHeight(0);
			panel.loadUiConfig(this); 
		}
		else 
		{
			//可用
			try{
				// The groups and the combo box use setEnableEx so that their inner controls
				// follow. They also register this node, so selections come back through
				// onItemSelected.
				boolean enable = getBooleanAttribute("enable", true); 
				
				if(this.type.equals("CheckBoxGroup"))
				{
					CheckBoxGroupView cbGroup = (CheckBoxGroupView)view; 
					cbGroup.setEnableEx(enable); 
					cbGroup.setOnItemSelectListener(this);
				}
				else if(this.type.equals("RadioGroup"))
				{
					RadioGroupView lGroup = (RadioGroupView)view;
					lGroup.setEnableEx(enable);
					lGroup.setOnItemSelectListener(this);
				}
				else if(this.type.equals("ComboBox"))
				{ 
					ComboBoxLayout cbox = (ComboBoxLayout)view; 
					cbox.setEnableEx(enable);
					cbox.setOnItemSelectListener(this);
				}
				else 
					view.setEnabled(enable);
			}
			catch(Exception e){} 
			
			//可见
			try{
				// Only View.VISIBLE (0), INVISIBLE (4) and GONE (8) are applied; other numbers are
				// ignored.
				int visibility = getIntAttribute("showtype", 0);
				if(visibility == View.VISIBLE 
						|| visibility == View.INVISIBLE 
						|| visibility == View.GONE)
					v.setVisibility(visibility);
			}
			catch(Exception e){}
		}
		return v;
	}
	
	public String getParentDir() { 
		return this.parentDir; 
	}
	
	/**
	 * Writes live control state back into attributes across the subtree. An EditText stores its
	 * JSON-escaped text, ComboBox and RadioGroup store the selected index (-1 when RadioGroupView
	 * has none), and CheckBoxGroup stores its checked indexes joined by @, so 0, 2 and 3 give
	 * 0@2@3.
	 */
	protected void collectValues() { 
		String id = getAttribute("id");
		
		if(view!= null && !TextUtils.isEmpty("id"))
		{ 
			if(type.equals("EditText")) 
			{
				String v = ((EditText)view).getText().toString(); 
				v = AssistHelper.escapeJson(v); 
				setAttribute("text", v);
			}
			else if(type.equals("ComboBox") 
					|| type.equals("RadioGroup"))
			{ 
				int idx = type.equals("ComboBox")?((ComboBoxLayout)view).getSelectedIndex() : ((RadioGroupView)view).getSelectedIndex();
				setAttribute("select", String.valueOf(idx)); 
			}
			else if(type.equals("CheckBoxGroup"))
			{
				try{
					CheckBoxGroupView cb = (CheckBoxGroupView)view; 
					List<Integer> indexs = cb.getSelectedIndexes();  
					
					String indexValues = "";
					
					for(int i = 0; i < indexs.size(); ++i) { 
						indexValues += indexs.get(i); 
						if(i == (indexs.size() - 1))
							break;
						
						indexValues += "@";
					}
					
					setAttribute("select", indexValues); 
				}
				catch(Exception e){ 
					
				} 
			}
		}
		
		for(WidgetNode c : children){ 
			c.collectValues();
		}
	}
	 
	@Override
	public void onClick(View v) { 
		// Assumes the root node is a Window whose view is a ToolPanel; any other root fails the
		// cast.
		ToolPanel panel = (ToolPanel)getRoot().view;  
		panel.fireClickEvent(getAttribute("id"));
	}
	
	/**
	 * Splits on |, so left|bottom gives LEFT|BOTTOM. center replaces what was gathered before it:
	 * right|center gives plain CENTER, while center|right gives CENTER|RIGHT. Unknown tags add
	 * nothing, so an align made only of unknown tags gives 0.
	 */
	private int parseGravity(String text){
		int gv = Gravity.LEFT|Gravity.CENTER_VERTICAL; 
		if(!TextUtils.isEmpty(text))
		{ 
			gv = 0x0; 
			String[] tags = text.split("\\|");  
			for(String tag : tags)
			{
				if(tag.equals("center"))
					gv = Gravity.CENTER;
				else if(tag.equals("center_vertical"))
					gv |= Gravity.CENTER_VERTICAL;
				else if(tag.equals("center_horizontal"))
					gv |= Gravity.CENTER_HORIZONTAL;
				else if(tag.equals("left"))
					gv |= Gravity.LEFT;
				else if(tag.equals("top"))
					gv |= Gravity.TOP;
				else if(tag.equals("right"))
					gv |= Gravity.RIGHT;
				else if(tag.equals("bottom"))
					gv |= Gravity.BOTTOM;
			}
		}
		return gv;
	}
	
	/**
	 * Reads left,top,right,bottom. A part that fails to parse becomes 0, and a list without
	 * exactly four parts gives an all-zero Rect. Only empty text gives null.
	 */
	private Rect parseRect(String text){ 
		if(!TextUtils.isEmpty(text))
		{
			Rect margin = new Rect(); 
			String[] sList = text.split(",");  
			if(sList.length == 4) { 
				int[] iList = new int[sList.length]; 
				for(int i = 0;i < iList.length;++i) { 
					try{
						iList[i] = Integer.parseInt(sList[i]); 
					}
					catch(Exception e){}
				}
				margin.left = iList[0]; 
				margin.top = iList[1]; 
				margin.right = iList[2]; 
				margin.bottom = iList[3];
			} 
			
			return margin; 
		}
		else 
			return null;
	}
	
	public void putAttribute(String key, String value){
		attributes.put(key, value); 
	}
	
	protected void setParent(WidgetNode parent){
		this.parent = parent; 
	}
	
	/**
	 * A Window takes only Pages; Page and LinearLayout take anything except Page and Window;
	 * ComboBox, CheckBoxGroup and RadioGroup take only Option; every other type takes nothing. The
	 * child's parent link is set even when the add is refused.
	 */
	protected boolean addChild(WidgetNode c){
		if(c != null)
		{ 
			c.setParent(this);
			String targetTag = c.getType();  
			// ROOT 
			//允许根窗口仅添加页面
			//页面可添加控件
			//添加窗口不行
			if(type.equals("Window")) { 
				if(!targetTag.equals("Page")) return false;
			}
			else if(type.equals("Page") 
					|| type.equals("LinearLayout")) { 
				if(targetTag.equals("Page")
						|| targetTag.equals("Window"))
					return false;
			}
			else if(type.equals("ComboBox") 
					|| type.equals("CheckBoxGroup")
					|| type.equals("RadioGroup"))
			{
				if(!targetTag.equals("Option"))
					return false;
			}
			else 
				return false;
			
			children.add(c); 
			return true;
		}
		return false;
	}
	 
	/**
	 * Null or empty values are stored as an empty string, so the key exists afterwards;
	 * putAttribute stores the value as given.
	 */
	public void setAttribute(String key, String value){
		if(!TextUtils.isEmpty(value))
			attributes.put(key, value); 
		else 
			attributes.put(key, "");
	}
	
	/**
	 * A missing, empty or non-numeric value such as 12px gives defValue.
	 */
	public int getIntAttribute(String key, int defValue){
		try{ 
			String value = attributes.get(key); 
			if(!TextUtils.isEmpty(value))
				return Integer.parseInt(value); 
			else 
				return defValue;
		}
		catch(Exception e){}
		
		return defValue;
	}
	
	public String getAttribute(String key){ 
		return attributes.get(key);
	}

	/**
	 * Accepts only # followed by hex digits, which go to AssistHelper.parseHex; if that throws,
	 * the result is defValue.
	 */
	public int getColorAttribute(String key, int defValue){
		try{ 
			String value = attributes.get(key); 
			if(!TextUtils.isEmpty(value) && value.matches("^#[A-Fa-f0-9]+$"))
			{  
				value = value.replaceAll("^#", ""); 
				return AssistHelper.parseHex(value); 
			}
			else 
				return defValue;
		}
		catch(Exception e){}
		
		return defValue;
	}
	
	/**
	 * Any non-empty value other than true (in any case) reads as false; only a missing or empty
	 * value gives defValue.
	 */
	public boolean getBooleanAttribute(String key, boolean defValue) {  
		try{ 
			String value = attributes.get(key); 
			if(!TextUtils.isEmpty(value))
				return Boolean.parseBoolean(value); 
			else 
				return defValue; 
		}
		catch(Exception e){}
		
		return defValue;
	}
	 
	/**
	 * A # hex value becomes a solid color, a value starting with http: is loaded from that
	 * address, and anything else is read from the res/ folder of sourcePath. Empty gives null.
	 */
	protected Drawable getDrawable(String key){ 
		Drawable bk = null; 
		String value = attributes.get(key); 
		if(!TextUtils.isEmpty(value)) { 
			if(value.matches("^#[A-Fa-f0-9]+$"))
			{
				value = value.replaceAll("^#", ""); 
				int color = AssistHelper.parseHex(value);
				bk = new ColorDrawable(color);
			}
			else 
			{
				if(value.startsWith("http:"))
					bk = AssistHelper.loadDrawableFromUrl(value);
				else 
					bk = AssistHelper.loadZipDrawable(sourcePath, "res/" + value);
			}
		} 
		return bk;
	}
	
	/**
	 * Pushes values from map, looked up by the id attribute, into each built control in the
	 * subtree. A missing key sets an EditText to null text.
	 */
	protected void applyValues(Map<String, String> map, boolean force){ 
		String id = getAttribute("id");
		
		if(view != null && !TextUtils.isEmpty(id)) 
		{ 
			String txt = map.get(id); 
			if(type.equals("EditText")) 
			{
				EditText edit = (EditText)view; 
				Log.i("NX", "txt:" + txt);
				edit.setText(txt); 
			}
			else if(type.equals("ComboBox")
					|| type.equals("RadioGroup")) 
			{
				// A missing or non-numeric entry leaves idx at 0, so the first option gets
				// selected.
				int idx = 0; 
				try{
					idx = Integer.parseInt(txt); 
				}
				catch(Exception e){}
				
				if(type.equals("ComboBox"))
					((ComboBoxLayout)view).selectIndex(idx); 
				else
					((RadioGroupView)view).selectIndex(idx);
			}
			else if(type.equals("CheckBoxGroup"))
			{
				CheckBoxGroupView cb = (CheckBoxGroupView)view; 
				// The checkboxes are reset only when there is a value or force is set; 1@3 then
				// checks options 1 and 3, and an entry that fails to parse checks option 0.
				if(!TextUtils.isEmpty(txt) || force)
				{
					cb.clearSelection();
					
					try{
						String[] iTxt = TextUtils.isEmpty(txt) ? new String[0] : txt.split("@"); 
						
						for(int i = 0;i < iTxt.length;++i)
						{ 
							int index = 0;
							try{
								index = Integer.parseInt(iTxt[i]);
							}
							catch(Exception e){} 
							
							cb.selectIndex(index); 
						}
					}
					catch(Exception e){ 
						
					}
				}
			}
		}
		
		for(WidgetNode c : children){ 
			c.applyValues(map, force);
		}
	}
	
	/**
	 * A depth-first search for the first node whose id equals idStr, returning its state as a
	 * string, or null when nothing matches. mode 0 also requires type to equal this node's type.
	 * With type View, mode 1 gives the visibility number and mode 2 gives 1 or 0 for enabled.
	 * Otherwise Button, EditText and TextView give their text, ComboBox and RadioGroup their
	 * index, and CheckBoxGroup its indexes joined by @.
	 */
	protected String findValue(String type, String idStr, int mode) { 
		if(TextUtils.isEmpty(type) || TextUtils.isEmpty(idStr))
			return null; 
		
		// The break, or a node that matches but returns nothing or throws, moves on to searching
		// the children.
		do{ 
			try{
				String curId = getAttribute("id");    
				
				if(!TextUtils.isEmpty(curId))
				{ 
					if((!type.equals(this.type) && mode == 0) 
					|| !idStr.equals(curId))
						break;  
					
					if(type.equals("View"))
					{
						if(mode == 1) 
							return Integer.toString(view.getVisibility());
						else if(mode == 2)
							return view.isEnabled()?"1":"0";
					}
					else 
					{
						if(type.equals("Button"))
							return ((TextView)view).getText().toString();
						else if(type.equals("EditText"))
							return ((EditText)view).getText().toString();
					}
					
					if(type.equals("TextView"))
						return ((TextView)view).getText().toString();
					else if(type.equals("ComboBox") 
							|| type.equals("RadioGroup"))
					{
						int idx = type.equals("ComboBox")?((ComboBoxLayout)view).getSelectedIndex() : ((RadioGroupView)view).getSelectedIndex(); 
						return Integer.toString(idx);
					}
					else if(type.equals("CheckBoxGroup"))
					{ 
						CheckBoxGroupView cb = (CheckBoxGroupView)view; 
						List<Integer> indexs = cb.getSelectedIndexes();  
						
						String indexsValue = "";
						
						for(int i = 0; i < indexs.size(); ++i) { 
							indexsValue += indexs.get(i); 
							if(i == (indexs.size() - 1))
								break;
							
							indexsValue += "@";
						}
						
						return indexsValue;
					}
				}
			}
			catch(Exception e){ 
			} 
		}while(false);
		
		for(WidgetNode c : children){ 
			String v = c.findValue(type, idStr, mode); 
			if(v != null)
				return v;
		}
		
		return null; 
	}
	
	/**
	 * Sets state on every node in the subtree whose id equals idStr, because the walk continues
	 * into the children after a match. mode 0 also requires ctrlType to equal the node's type.
	 * Other types take value as text, an index, or indexes joined by @.
	 */
	protected void applyValue(String ctrlType, String idStr, String value, int mode) { 
		if(TextUtils.isEmpty(ctrlType) || TextUtils.isEmpty(idStr))
			return; 
		
		do{ 
			try{
				String curId = getAttribute("id");    
				
				if(TextUtils.isEmpty(curId) 
						|| ((!ctrlType.equals(this.type) && mode == 0) 
							|| !idStr.equals(curId)))
					break;  
				
				int iValue = -1; 
				if(mode != 0) { 
					try{ 
						iValue = Integer.parseInt(value); 
					}
					catch(Exception e){} 
				}
				if(ctrlType.equals("View")) { 
					if(mode == 1) {//visibility 
						if(iValue == View.GONE || iValue == View.VISIBLE || iValue == View.INVISIBLE) 
							view.setVisibility(iValue);
					} 
					else if(mode == 2) { //enable 
						// A value that does not parse stays -1 and so enables the control; only 0
						// disables it.
						boolean targetEnable = (iValue == 0)?false:true;
						if(type.equals("CheckBoxGroup"))
						{
							CheckBoxGroupView cbGroup = (CheckBoxGroupView)view; 
							cbGroup.setEnableEx(targetEnable); 
						}
						else if(type.equals("RadioGroup"))
						{
							RadioGroupView lGroup = (RadioGroupView)view;
							lGroup.setEnableEx(targetEnable);
						}
						else if(type.equals("ComboBox"))
						{ 
							ComboBoxLayout cbox = (ComboBoxLayout)view; 
							cbox.setEnableEx(targetEnable);
						}
						else 
							view.setEnabled(targetEnable);
					}
				} 
				else 
				{
					if(ctrlType.equals("Button"))
						((TextView)view).setText(value.toString());
					else if(ctrlType.equals("EditText"))
						((EditText)view).setText(value);
					else if(ctrlType.equals("TextView"))
						((TextView)view).setText(value); 
					else if(ctrlType.equals("ComboBox")) { 
						ComboBoxLayout cbox = (ComboBoxLayout)view; 
						try{
							cbox.selectIndex(Integer.parseInt(value)); 
						}
						catch(Exception e){}
					}
					else if(ctrlType.equals("RadioGroup")) {
						RadioGroupView rGroup = (RadioGroupView)view;
						try{
							rGroup.selectIndex(Integer.parseInt(value));
						}
						catch(Exception e){}
					}
					else if(ctrlType.equals("CheckBoxGroup")) { 
						CheckBoxGroupView cb = (CheckBoxGroupView)view; 
						try{
							cb.clearSelection();
							// The selection is cleared first, so a bad entry such as 1@x leaves
							// only the entries before it checked.
							String[] indexs = value.split("@");
							for(String idx : indexs)
							{ 
								cb.selectIndex(Integer.parseInt(idx));
							}
						}
						catch(Exception e){}
					}
				}
			}
			catch(Exception e){ 
				Log.i("NX", "tag1 err:" + e.toString()); 
			} 
		}while(false);
		
		for(WidgetNode c : children){ 
			c.applyValue(ctrlType, idStr, value, mode); 
		}
	}
	
	/**
	 * Multiplies margin, padding and positive width and height by scaleStep across the subtree, so
	 * margin 2,4,2,4 at step 3 becomes 6,12,6,12. ComboBox padding is left alone, and MATCH_PARENT
	 * (-1) and WRAP_CONTENT (-2) are kept as they are.
	 */
	public void applyScale(int scaleStep) { 
		try{ 
			// Needs LinearLayout params on the view. Any other kind throws; the exception is
			// caught, this node is skipped and its children are still scaled.
			LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams)view.getLayoutParams(); 
			String paddStr = getAttribute("padding"); 
			Rect margin = parseRect(getAttribute("margin")); 
			if(margin != null) { 
				lParams.setMargins(margin.left * scaleStep, 
						margin.top * scaleStep, 
						margin.right * scaleStep, 
						margin.bottom * scaleStep);
			}
			
			Rect padding = parseRect(paddStr);  
			if(padding != null && !this.type.equals("ComboBox")) { 
				int pLeft = padding.left * scaleStep; 
				int pTop = padding.top * scaleStep; 
				int pRight = padding.right * scaleStep; 
				int pBottom = padding.bottom * scaleStep; 
				view.setPadding(pLeft, pTop, pRight, pBottom);
			}
			
			// Horizontal (0) when there is no parent, or when the parent is not a Page and has
			// orientation 0. Then a MATCH_PARENT width gets weight 1; otherwise a MATCH_PARENT
			// height does, so the view takes the leftover space along its parent's axis.
			int orientation = 1; 
			
			//Page的父节点不是线性布局,移除orientation属性对页面的影响
			WidgetNode pn = this.getParent(); 
			if(pn == null || (!pn.getType().equals("Page") 
					&& pn.getIntAttribute("orientation", 1) == 0)) { 
				orientation = 0;
			}
			
			int sWidth = view.getLayoutParams().width; 
			int sHeight = view.getLayoutParams().height; 
			
			if(orientation == 0) { 
				if(sWidth == LinearLayout.LayoutParams.MATCH_PARENT) 
					lParams.weight = 1;
			}
			else { 
				if(sHeight == LinearLayout.LayoutParams.MATCH_PARENT) 
					lParams.weight = 1;
			}
			
			// Only positive sizes are scaled: 100 at step 2 becomes 200.
			if(sHeight > 0)
				sHeight *= scaleStep;
			if(sWidth > 0)
				sWidth *= scaleStep;
			
			lParams.width = sWidth;
			lParams.height = sHeight; 
			
			view.setLayoutParams(lParams); 
		}
		catch(Exception e){} 
		
		for(WidgetNode c : children){ 
			c.applyScale(scaleStep);
		}
	}
	@Override
	public void onItemSelected(int index, boolean state) { 
		// Sends a group's selection to the root panel together with this node's id, in the same
		// way as onClick.
		ToolPanel panel = (ToolPanel)getRoot().view;  
		panel.fireSelectEvent(getAttribute("id"), index, state);
	} 
}
