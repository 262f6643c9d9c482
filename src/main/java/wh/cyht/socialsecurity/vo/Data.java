/*
 * A response holder with a next-page marker and two record lists.
 */
package wh.cyht.socialsecurity.vo;

import java.util.List;

public class Data {
	
	public Integer next;
	
	public List<BalanceVo> GRSZXX;
	
	public List<PersonalHistoryVo> JYLSXX;

}
