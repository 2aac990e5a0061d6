/*
 * Builds plugin objects by reflection from class names kept in a map from integer type to class
 * name, which loadPluginInfo fills from an XML asset. The type-based init methods only find
 * entries after loadPluginInfo has run on the same singleton; before that, every type counts as
 * unsupported. Each init method loads the class with Class.forName and calls either its
 * no-argument constructor or one taking an Activity. Failures are logged and turned into null
 * rather than thrown. Two further methods wrap properties assets in GRSDKParams and GRSDKDomain.
 */
package com.solsavio.game.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Xml;

import com.solsavio.mobile.log.Log;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

@SuppressLint("UseSparseArrays")
public class GRPluginFactory {

	/**
	 * Created lazily on the first getInstance call; the plugin map lives on this one object, so
	 * loading and lookups must go through the same instance.
	 */
	private static GRPluginFactory instance;
	
	/**
	 * A later plugin entry with an existing type replaces the earlier class name for that type.
	 */
	private Map<Integer, String> supportedPlugins = new HashMap<Integer, String>();
	
	private GRPluginFactory() {
	};
	
	public static GRPluginFactory getInstance(){
		if(instance == null) {
			instance = new GRPluginFactory();
		}
		return instance;
	}
	
	private boolean isSupportPlugin(int plugin) {
		return this.supportedPlugins.containsKey(plugin);
	}
	
	private String getPluginName(int plugin) {
		if(this.supportedPlugins.containsKey(plugin)) {
			return this.supportedPlugins.get(plugin);		
		}
		return null;
	}

	
	/**
	 * Gives the application's manifest meta-data, or a new empty Bundle when the package is not
	 * found or has no meta-data, so callers never receive null.
	 */
	public Bundle getMetaData(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if (info != null && info.metaData != null) {
				return info.metaData;
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		return new Bundle();
	}
	
	public GRSDKParams getSDKParams(Context context) {
		Map<String, String> prop = GRSDKTools.getAssetPropConfig(context,"solsavio_developer_config.properties");
		return new GRSDKParams(prop);
	}
	
	public GRSDKDomain getSDKDomain(Context context) {
		Map<String, String> prop = GRSDKTools.getAssetPropConfig(context,"solsavio_domain_config.properties");
		return new GRSDKDomain(prop);
	}
	
	/**
	 * Looks up the class name for the type and calls its constructor that takes one Activity,
	 * passing GRSDK's current context; it returns null when the type is unregistered, the class is
	 * missing or construction fails.
	 */
	public Object initPlugin(int plugin) {
		Class<?> classz = null;
		try {
			if(this.isSupportPlugin(plugin)) {
				String pluginName = this.getPluginName(plugin);
				classz = Class.forName(pluginName);
			} else {
				 // Unregistered user, pay and X5 webview types log at warning level, and any other
				 // unregistered type logs at info level; both paths return null.
				 if (plugin == GRConstants.PLUGIN_TYPE_USER || plugin == GRConstants.PLUGIN_TYPE_PAY || plugin == GRConstants.PLUGIN_TYPE_X5WEBVIEW) {
					Log.w("solsavio", "The config of the SolsavioSDK is not support plugin type:" + plugin);
					return null;
				}
				Log.i("solsavio", "The config of the SolsavioSDK is not support plugin type:" + plugin);
				return null;
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			return null;
		}
		try {
			// The generic catch also covers exceptions thrown inside the plugin's own constructor,
			// which arrive wrapped in InvocationTargetException.
			return classz.getDeclaredConstructor(Activity.class).newInstance(GRSDK.getInstance().getContext());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Uses the same type lookup as initPlugin, but the class needs a constructor with no
	 * arguments.
	 */
	public Object initPluginWithoutActivity(int plugin) {
		Class<?> classz = null;
		try {
			Log.e("solsavio", "initPlugin type == "+plugin);
			if(this.isSupportPlugin(plugin)) {
				String pluginName = this.getPluginName(plugin);
				Log.e("solsavio", "pluginName == "+pluginName);
				classz = Class.forName(pluginName);
			} else {
				 if (plugin == GRConstants.PLUGIN_TYPE_USER || plugin == GRConstants.PLUGIN_TYPE_PAY || plugin == GRConstants.PLUGIN_TYPE_X5WEBVIEW) {
					Log.w("solsavio", "The config of the SolsavioSDK is not support plugin type:" + plugin);
					return null;
				}
				Log.i("solsavio", "The config of the SolsavioSDK is not support plugin type:" + plugin);
				return null;
			}
		} catch (ClassNotFoundException e) {
			Log.e("solsavio", "ClassNotFoundException e == "+e.toString());
			e.printStackTrace();
			return null;
		}
		try {
			return classz.getDeclaredConstructor().newInstance();
		} catch (NoSuchMethodException e) {
			Log.e("solsavio", "pluginName  == null");
			return null;
		} catch (InstantiationException e) {
			Log.e("solsavio", "pluginName  == null");
			return null;
		} catch (IllegalAccessException e) {
			Log.e("solsavio", "pluginName  == null");
			return null;
		} catch (IllegalArgumentException e) {
			Log.e("solsavio", "pluginName  == null");
			return null;
		} catch (InvocationTargetException e) {
			Log.e("solsavio", "pluginName  == null");
			return null;
		}
	
	}
	
	/**
	 * Skips the type map and loads the given class name directly, so it does not depend on
	 * loadPluginInfo having run.
	 */
	public Object initPluginWithoutActivity(String pluginStr) {
		Class<?> classz = null;
		try {
			
			Log.e("solsavio", "pluginName == "+pluginStr);
			classz = Class.forName(pluginStr);
		} catch (ClassNotFoundException e) {
			Log.e("solsavio", "ClassNotFoundException e == "+e.toString());
			e.printStackTrace();
			return null;
		}
		try {
			return classz.getDeclaredConstructor().newInstance();
		} catch (NoSuchMethodException e) {
			Log.e("solsavio", "pluginName  == null");
			return null;
		} catch (InstantiationException e) {
			Log.e("solsavio", "pluginName  == null");
			return null;
		} catch (IllegalAccessException e) {
			Log.e("solsavio", "pluginName  == null");
			return null;
		} catch (IllegalArgumentException e) {
			Log.e("solsavio", "pluginName  == null");
			return null;
		} catch (InvocationTargetException e) {
			Log.e("solsavio", "pluginName  == null");
			return null;
		}
	}
	
	/**
	 * Same as initPlugin, except the caller supplies the Activity handed to the plugin
	 * constructor.
	 */
	public Object initPluginActivity(int plugin,Activity activity) {
		Class<?> classz = null;
		try {
			Log.e("solsavio", "initPlugin type == "+plugin);
			if(this.isSupportPlugin(plugin)) {
				String pluginName = this.getPluginName(plugin);
				Log.e("solsavio", "pluginName == "+pluginName);
				classz = Class.forName(pluginName);
			} else {
				 if (plugin == GRConstants.PLUGIN_TYPE_USER || plugin == GRConstants.PLUGIN_TYPE_PAY || plugin == GRConstants.PLUGIN_TYPE_X5WEBVIEW) {
					Log.w("solsavio", "The config of the SolsavioSDK is not support plugin type:" + plugin);
					return null;
				}
				Log.i("solsavio", "The config of the SolsavioSDK is not support plugin type:" + plugin);
				return null;
			}
		} catch (ClassNotFoundException e) {
			Log.e("solsavio", "ClassNotFoundException e == "+e.toString());
			e.printStackTrace();
			return null;
		}
		try {
			return classz.getDeclaredConstructor(Activity.class).newInstance(activity);
			
		} catch (NoSuchMethodException e) {
			Log.e("solsavio", "pluginName  == null");
			return null;
		} catch (InstantiationException e) {
			Log.e("solsavio", "pluginName  == null");
			return null;
		} catch (IllegalAccessException e) {
			Log.e("solsavio", "pluginName  == null");
			return null;
		} catch (IllegalArgumentException e) {
			Log.e("solsavio", "pluginName  == null");
			return null;
		} catch (InvocationTargetException e) {
			Log.e("solsavio", "pluginName  == null");
			return null;
		}
	}
	
	/**
	 * Returns without changes when the asset text is null; otherwise it adds one map entry for
	 * each plugin element.
	 */
	public void loadPluginInfo(Context context) throws FileNotFoundException {
		
		String xml = null;
		
		xml = GRSDKTools.getAssetConfigs(context,"solsavio_plugin_config.xml");
		if (xml == null) {
			return;
		}
		
		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(new StringReader(xml));
			String tag = null;
			int eventType = parser.getEventType();
			// Walks pull-parser events until the end of the document; only START_TAG events named
			// plugin change state.
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					tag = parser.getName();
					if ("plugin".equals(tag)) {
						// Attributes are read by position, not by name: the first is the class
						// name and the second the type. For example, a plugin element with name
						// "a.b.C" and then type "3" maps 3 to a.b.C, but swapping the order makes
						// parseInt fail on the class name.
						String name = parser.getAttributeValue(0);
						// A non-numeric value throws NumberFormatException, which neither catch
						// below handles, so it reaches the caller.
						int type = Integer.parseInt(parser.getAttributeValue(1));
						supportedPlugins.put(type, name);
						Log.d("solsavio", "Curr Supported Plugin: " + type + "; name:" + name);
					}
					break;
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
