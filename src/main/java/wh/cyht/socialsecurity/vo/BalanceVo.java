package wh.cyht.socialsecurity.vo;

/**
 * Boxed fields stay null when no value was set.
 */
public class BalanceVo {
	/**
	 * 个人顺序号		
	 */
	public Long grsxh;
	
	/**
	 * 变更后结余
	 */
	public Float bghzhye;
	/**
	 * 变更月份
	 */
	public String bgny;
	/**
	 * 变更前结余
	 */
	public Float bgqzhye;
	/**
	 * 经纪类别
	 */
	public String jzlb;
	/**
	 * 变更金额
	 */
	public Float bgje;
}
