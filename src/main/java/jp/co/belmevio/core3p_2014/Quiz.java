/*
 * Holds one quiz question: string fields read and written through plain getters and setters, an
 * ordered list of answer choices, and a list of drawable resource ids for question images. Choices
 * can be inserted at a fixed position, or inserted and then reshuffled.
 */
package jp.co.belmevio.core3p_2014;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * クイズデータ保持
 *
 */
public class Quiz {

	//選択肢はListに
	private List<String> choice_list = new ArrayList<String>(0);
	//問題画像
	private List<Integer> question_image = new ArrayList<Integer>(0);

	//変数系策定
	private String question_category ;
	private String question_classification ;
	private String question_answer ;
	private String question_text ;
	private String question_theme ;
	private String question_title ;
	private String question_detailno ;
	private String quiz_sequence ;
	private String question_type ;


	//引数 選択肢
	public void addChoice(int index,String element){
		// The index must lie between 0 and the current size, or ArrayList throws; later choices
		// shift right.
		choice_list.add(index, element);
	}

	//引数 選択肢
	public void addChoice_ramdom(int index,String element){
		choice_list.add(index, element);
		// The whole list is reshuffled after each insert, so the index only decides where the
		// element lands before shuffling.
		shaffleArray(choice_list);
	}

	//問題画像(ドローアブル形式)
	public void addDrawable(int mDrawable){
		question_image.add(mDrawable);
	}

	//get
	public String getCategory(){
		return question_category;
	}

	//get
	public String getClassification(){
		return question_classification;
	}

	//get
	public String getAnswer(){
		return question_answer;
	}

	//get 選択肢
	public List<String> getChoice(){
		// Returns the live list, so changes made by a caller alter this question's choices.
		return choice_list;
	}

	public String getSequence(){
		return quiz_sequence;
	}
	public String getText(){
		return question_text;
	}

	public String getTheme(){
		return question_theme;
	}

	public String getDetailno(){
		return question_detailno;
	}

	public String getTitle(){
		return question_title;
	}

	public String getType(){
		return question_type;
	}

	//set
	public void setCategory(String category){
		question_category = category;
	}

	//set
	public void setClassification(String classification){
		question_classification = classification;
	}

	//set
	public void setAnswer(String answer){
		question_answer = answer;
	}

	public void setSequence(String sequence){
		quiz_sequence = sequence;
	}

	public void setText(String text){
		question_text = text;
	}

	public void setTheme(String theme){
		// The theme is stored with a leading bullet, so "abc" is read back as "●abc".
		question_theme = "●" + theme;
	}

	public void setTitle(String title){
		question_title = title;
	}

	public void setDetailno(String detailno){
		question_detailno = detailno;
	}

	public void setType(String type){
		question_type = type;
	}

	//ドローアブル形式
	public List<Integer> getDrawable(){
		return question_image;
	}

	/**
	 * Draws a random remaining element until the list is empty, then appends them back in draw
	 * order, so the same list object ends up in random order; for example [a,b,c] may become
	 * [c,a,b].
	 */
	public static <E> void shaffleArray(List<E> array){

		List<E> temp_array = new ArrayList<E>();
		Random mRand = new Random();

		int index = 0;

		while(array.size() > 0){
			index = mRand.nextInt(array.size());
			temp_array.add(array.remove(index));
		}

		for(E first: temp_array){
			array.add(first);
		}

	}

}
