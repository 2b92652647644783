/*
 * Parses two knowledge-list bodies with ThirdPlugin.getThirdPluginFromJSON, neither of which has a
 * pluginType key. The first has two knowledges, and their order and study status must survive
 * parsing. The second has an empty knowledgelist and must yield null knowledges rather than an
 * empty list.
 */
package com.calvatia.activitys.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The home page knowledge card (HomePageTempView1) reads the body of the knowledge list, which has
 * no "pluginType", and skips its list when the knowledges are null.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdPluginTest {

	@Test
	public void readsAKnowledgeListBodyWithoutPluginType() throws Exception {
		ThirdPlugin plugin = ThirdPlugin.getThirdPluginFromJSON(new JSONObject("{\"pluginid\":7,\"name\":\"数学\","
				+ "\"provider\":\"p\",\"progress\":\"1/2\",\"img\":\"i.png\",\"knowledgelist\":["
				+ "{\"id\":3,\"title\":\"函数\",\"studystatus\":0},{\"id\":4,\"title\":\"数列\",\"studystatus\":1}]}"));
		assertEquals(7, plugin.getPluginid());
		assertEquals(2, plugin.getKnowledges().size());
		// Index 1 is the second entry, the one with studystatus 1.
		assertEquals(1, plugin.getKnowledges().get(1).getStudystatus());

		ThirdPlugin empty = ThirdPlugin.getThirdPluginFromJSON(new JSONObject(
				"{\"pluginid\":8,\"name\":\"n\",\"img\":\"i.png\",\"knowledgelist\":[]}"));
		// An empty array gives null, not an empty list.
		assertNull(empty.getKnowledges());
	}
}
