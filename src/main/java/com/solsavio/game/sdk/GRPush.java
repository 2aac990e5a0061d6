package com.solsavio.game.sdk;

/**
 * 推送模块接口
 * 
 */
public interface GRPush extends GRPlugin {

	/**
	 * The type looked up in the plugin config map when this plugin is created.
	 */
	static final int PLUGIN_TYPE = GRConstants.PLUGIN_TYPE_PUSH;

	/**
	 * 开启推送服务
	 */
	void startPush();

	/**
	 * 停止推送服务
	 */
	void stopPush();

	/**
	 * 添加标签
	 * @param tags 
	 *            标签
	 */
	void addTags(String... tags);

	/**
	 * 移除标签
	 * 
	 * @param tags 
	 *            标签
	 */
	void removeTags(String... tags);

	/**
	 * 添加别名
	 * 
	 * @param alias
	 */
	void addAlias(String alias);

	/**
	 * 移除别名
	 * 
	 * @param alias
	 */
	void removeAlias(String alias);
	void scheduleNotification(String jsonString);
}
