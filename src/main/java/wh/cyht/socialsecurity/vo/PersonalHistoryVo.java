package wh.cyht.socialsecurity.vo;

/**
 * 个人交易历史记录vo.
 */
public class PersonalHistoryVo {

	
	/**
	 * Dates are kept as plain strings, and no format is checked here.
	 */
	public String ryrq;// 入院日期
	
	public String cyrq;// 出院日期
	
	public String cybz;// 出院标志
	
	public String yymc;// 医院名称
	
	public Float ylfze;// 医疗费总额
}
