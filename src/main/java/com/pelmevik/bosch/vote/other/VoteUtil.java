/*
 * Turns a JSON array of vote items into VoteDetailModel objects, each with its choices from the
 * nested "voteanswers" array, and appends them to the caller's list. The get calls throw
 * JSONException on a missing or wrongly typed key, which stops parsing with the earlier items
 * already added.
 */
package com.pelmevik.bosch.vote.other;

import com.pelmevik.bosch.vote.model.VoteDetailModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VoteUtil {

	/**
	 * 解析列表项
	 * 
	 * @param models
	 * @param data
	 * @throws JSONException
	 */
	public static void decodeVoteDetail(List<VoteDetailModel> models, JSONArray data) throws JSONException {
		for (int i = 0; i < data.length(); i++) {
			JSONObject dataOjb = data.getJSONObject(i);
			VoteDetailModel model = new VoteDetailModel();
			model.setId(dataOjb.getInt("id"));
			model.setText(dataOjb.getString("text"));
			// The item's "checkBox" value is stored as the model's type.
			model.setType(dataOjb.getInt("checkBox"));
			JSONArray choicesArray = dataOjb.getJSONArray("voteanswers");
			List<VoteDetailModel.VoteDetailChoiceModel> choiceModels = new ArrayList<>();
			for (int k = 0; k < choicesArray.length(); k++) {
				JSONObject choiceObj = choicesArray.getJSONObject(k);
				// The choice is an inner class, so it must be created through its owning model.
				VoteDetailModel.VoteDetailChoiceModel choiceModel = model.new VoteDetailChoiceModel();
				choiceModel.setId(choiceObj.getInt("id"));
				choiceModel.setVoteCount(choiceObj.getInt("voteCount"));
				choiceModel.setAnswer(choiceObj.getString("answer"));
				choiceModels.add(choiceModel);
			}
			model.setChoices(choiceModels);
			models.add(model);
		}
	}

}
