/*
 * Robolectric tests of the catalog query screen (drugs, treatments, materials) and of the
 * insurance magazine. One YaopinQueryActivity serves all three catalogs, and YaopinDetailActivity
 * shows the label and value pairs that a catalog fills. The magazine goes from issues to articles
 * to a ContentActivity loading the article's URL. List screens load asynchronously, so the tests
 * wait on their lists, dialogs and downloaded pictures. The helpers at the end read a detail
 * screen, check for a downloaded icon, follow a click to the started activity and test back
 * buttons.
 */
package wh.cyht.socialsecurity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static wh.cyht.socialsecurity.InsuranceQueryTest.list;
import static wh.cyht.socialsecurity.InsuranceQueryTest.open;
import static wh.cyht.socialsecurity.InsuranceQueryTest.row;
import static wh.cyht.socialsecurity.TestApplication.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import wh.cyht.socialsecurity.tool.CYEJUtils;

@RunWith(RobolectricTestRunner.class)
public class CatalogAndMagazineTest {

	@Test
	public void drugsAreSearchedByNameAndOpenTheirDetail() throws Exception {
		ThreeQueryActivity three = Robolectric.buildActivity(ThreeQueryActivity.class).setup().get();
		YaopinQueryActivity drugs = open(three, R.id.ypIV, YaopinQueryActivity.class);
		assertEquals("药品", ((TextView) drugs.findViewById(R.id.tv)).getText().toString());
		// The drug list is filled before any search.
		list(drugs, R.id.yaopinList, 10);
		((EditText) drugs.findViewById(R.id.ypNameTxt)).setText("阿莫西林");
		// A name search replaces the list with the matching drugs.
		drugs.findViewById(R.id.souBtn).performClick();
		ListView rows = list(drugs, R.id.yaopinList, 2);
		assertEquals("阿莫西林胶囊 胶囊剂 0.25g*24粒", row(rows, 0, R.id.rowTxt1, R.id.rowTxt2, R.id.rowTxt3));
		assertEquals("阿莫西林克拉维酸钾片", row(rows, 1, R.id.rowTxt1));
		// The drug detail shows all six fields; the other catalogs hide some of them.
		assertEquals("药品-详情|阿莫西林胶囊|剂型 胶囊剂|规格 0.25g*24粒|单位 盒|自付比例 0%|大类代码 XY01|生产企业 华北制药股份有限公司",
				detail(rows, 0));
	}

	@Test
	public void aNewDrugSearchDropsTheOldRowsAndSendsTheNameWithItsSpace() throws Exception {
		ThreeQueryActivity three = Robolectric.buildActivity(ThreeQueryActivity.class).setup().get();
		YaopinQueryActivity drugs = open(three, R.id.ypIV, YaopinQueryActivity.class);
		ListView rows = list(drugs, R.id.yaopinList, 10);
		((EditText) drugs.findViewById(R.id.ypNameTxt)).setText("阿莫西林 胶囊");
		drugs.findViewById(R.id.souBtn).performClick();
		// The old rows are dropped as soon as the search starts. When the busy dialog has closed
		// with no toast, the request did not fail.
		assertEquals(0, rows.getCount());
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void eachCatalogsDetailShowsItsFieldsByPositionUnderTheirLabels() throws Exception {
		ThreeQueryActivity three = Robolectric.buildActivity(ThreeQueryActivity.class).setup().get();
		// The treatment and material catalogs open the same screen with different detail fields.
		ListView rows = list(open(three, R.id.zlIV, YaopinQueryActivity.class), R.id.yaopinList, 4);
		assertEquals("诊疗-详情|计算机断层扫描（CT）|自付比例 20%|大类代码 ZL03|价格 180.00|备注 每部位|单位 部位", detail(rows, 2));
		rows = list(open(three, R.id.clIV, YaopinQueryActivity.class), R.id.yaopinList, 3);
		assertEquals("材料-详情|医用输液贴|自付比例 10%|大类代码 CL02|商品名称 稳健输液贴", detail(rows, 1));
	}

	@Test
	public void magazineListsIssuesThenAnIssuesArticlesThenOpensTheArticle() throws Exception {
		WelcomeActivity home = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		YbzzActivity magazine = open(home, R.id.ybzz, YbzzActivity.class);
		ListView issues = list(magazine, R.id.listview, 3);
		assertEquals("武汉医保 2013年第2期 2013-06-01", row(issues, 1, R.id.item_top, R.id.item_bottom));
		// getView with a null convertView builds a fresh row, whose icon is downloaded
		// asynchronously.
		final View issue = issues.getAdapter().getView(1, null, issues);
		waitFor(() -> pictured(issue));

		// Opening an issue passes its title to SecondActivity, which lists its articles.
		issues.performItemClick(issue, 1, 1);
		SecondActivity screen = Robolectric.buildActivity(SecondActivity.class, shadowOf(magazine).getNextStartedActivity())
				.setup().get();
		assertEquals("武汉医保 2013年第2期", ((TextView) screen.findViewById(R.id.title)).getText().toString());
		ListView articles = list(screen, R.id.listview, 2);
		assertEquals("个人账户余额可以做什么 账户资金的用途", row(articles, 1, R.id.item_top, R.id.item_bottom));
		final View article = articles.getAdapter().getView(1, null, articles);
		waitFor(() -> pictured(article));

		articles.performItemClick(article, 1, 1);
		Intent content = shadowOf(screen).getNextStartedActivity();
		assertEquals(ContentActivity.class.getName(), content.getComponent().getClassName());
		// The article opens by URL, built from urlhead and the article's id.
		assertEquals(CYEJUtils.urlhead + "yibaozazhi_neirong.shtml?id=4", content.getStringExtra("url"));
		assertTrue(TestApplication.fetch(content.getStringExtra("url")).contains("<title>个人账户余额可以做什么</title>"));
	}

	@Test
	public void navigationScreensLeadWhereTheirButtonsSay() {
		MedicareActivity medicare = Robolectric.buildActivity(MedicareActivity.class).setup().get();
		YanglaoActivity yanglao = open(medicare, R.id.yanglao, YanglaoActivity.class);
		// The search screens close on their back button.
		assertTrue(backCloses(open(medicare, R.id.sou, MedicareSouActivity.class)));
		assertTrue(backCloses(open(yanglao, R.id.sou, YanglaoSouActivity.class)));
		assertEquals(MedicareActivity.class.getName(), next(yanglao, R.id.shebao));
		assertEquals(WelcomeActivity.class.getName(), next(yanglao, R.id.tleft));
		assertEquals(WelcomeActivity.class.getName(), next(medicare, R.id.tleft));

		Intent given = new Intent().putExtra("title", "积分商城");
		// BulidingActivity shows the "title" extra it was started with.
		BulidingActivity building = Robolectric.buildActivity(BulidingActivity.class, given).setup().get();
		assertEquals("积分商城", ((TextView) building.findViewById(R.id.tv)).getText().toString());
		assertTrue(backCloses(building));
	}

	/** Opens the entry at index and reads the detail screen: title|t1|label value|... for the visible fields. */
	static String detail(ListView rows, int index) throws Exception {
		// The list's context is its activity, whose started intent is replayed into the detail
		// screen.
		rows.performItemClick(rows.getAdapter().getView(index, null, rows), index, index);
		final YaopinDetailActivity d = Robolectric.buildActivity(YaopinDetailActivity.class,
				shadowOf((Activity) rows.getContext()).getNextStartedActivity()).setup().get();
		// t1 is filled after a request, so its text marks a loaded screen.
		waitFor(() -> ((TextView) d.findViewById(R.id.t1)).getText().length() > 0);
		StringBuilder s = new StringBuilder(((TextView) d.findViewById(R.id.tvxxxxx)).getText() + "|"
				+ ((TextView) d.findViewById(R.id.t1)).getText());
		// Six label and value pairs, tt2/t2 to tt7/t7, are read by position. Only pairs with a
		// visible value are appended; the material example above has three such pairs.
		int[] labels = { R.id.tt2, R.id.tt3, R.id.tt4, R.id.tt5, R.id.tt6, R.id.tt7 };
		int[] values = { R.id.t2, R.id.t3, R.id.t4, R.id.t5, R.id.t6, R.id.t7 };
		for (int i = 0; i < labels.length; i++) {
			if (d.findViewById(values[i]).getVisibility() == View.VISIBLE) {
				s.append('|').append(((TextView) d.findViewById(labels[i])).getText()).append(' ')
						.append(((TextView) d.findViewById(values[i])).getText());
			}
		}
		return s.toString();
	}

	/** The row's icon shows a downloaded picture, not a drawable of the app's own. */
	static boolean pictured(View row) {
		Drawable icon = ((ImageView) row.findViewById(R.id.icon)).getDrawable();
		// getCreatedFromResId returns -1 for a drawable not built from a resource, so this accepts
		// only a downloaded picture.
		return icon != null && shadowOf(icon).getCreatedFromResId() == -1;
	}

	static String next(Activity from, int view) {
		// Consumes the started intent and throws NullPointerException if the click started
		// nothing.
		from.findViewById(view).performClick();
		return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
	}

	static boolean backCloses(Activity screen) {
		// True when the back button at tleft finished the screen.
		screen.findViewById(R.id.tleft).performClick();
		return screen.isFinishing();
	}
}
