/*
 * Adds live patient filtering to a text field. SearchPatient attaches a TextWatcher, and every
 * edit re-filters the full list it was given, then hands the result to a SearchListener. An input
 * made only of Chinese characters is matched character by character against names. Any other input
 * is lowercased and matched against each patient's first-char string.
 */
package com.ixrerio.doctor.ui.patient.help;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import com.ixrerio.doctor.bean.PatientResponse;
import com.ixrerio.doctor.tools.CollectionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 通讯录联系人帮助类
 */

public class ContactUtils {

    /**
     * 搜索患者
     * @param editText 编辑文本框
     * @param patientList 业务数据源
     * @param searchListener 业务处理
     */
    public static void SearchPatient(final EditText editText,final List<PatientResponse> patientList, final SearchListener searchListener){

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                String text = charSequence.toString();

                // Clearing the box hands back the original list unchanged, so the full list
                // reappears.
                if(TextUtils.isEmpty(text)){

                    if (searchListener != null){

                        searchListener.searchListener(patientList);
                    }
                } else {

                    // The filter always starts from the original list, not from the previous
                    // result, so deleting characters widens the matches again.
                    List<PatientResponse> patientResponseList = getSearchPatient(patientList , text , isChina(text));

                    if (searchListener != null){

                        searchListener.searchListener(patientResponseList);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * 判断是否中文
     */
    private static boolean isChina(String s ){

        // Covers the common CJK range U+4E00 to U+9FA5; matches() needs the whole input to be in
        // it, so "张a" counts as not Chinese.
        String patternRegx = "[\u4e00-\u9fa5]+";//正则表达式

        Pattern patter = Pattern.compile(patternRegx);//正则

        Matcher matcher = patter.matcher(s);//s与正则表达式的匹配结果

        boolean isChina = false;

        if (matcher.matches()) {// 如果全为中文时

            isChina = true;
        } else {// 不全为中文字符

            isChina = false;
        }

        return isChina;
    }

    /**
     * 获取子集
     * @param patientResponses 业务数据源
     * @param str 输入的字符
     * @param isChina 是否为中文
     * @return 匹配的患者列表, 数据源为空时返回null
     */
    private static List<PatientResponse> getSearchPatient(List<PatientResponse> patientResponses, String str, boolean isChina){

        // If the source list fails this check, the method returns null, and the listener then
        // receives null rather than an empty list.
        if (CollectionUtils.isNotBlank(patientResponses)){

            List<PatientResponse> tempList = new ArrayList<>();

            for (int i = 0; i < patientResponses.size(); i ++){

                PatientResponse patientResponse = patientResponses.get(i);

                // Starts true so a patient is kept unless some input character fails to match.
                boolean matched = true;

                for (int j = 0; j < str.length(); j ++){

                    if (isChina){

                        //中文
                        matched = patientResponse.getName().contains(str.substring(j, j+1));

                    } else{

                        //字母
                        str = str.toLowerCase();//转为小写

                        // Uses the whole lowercased input, not one character, so the result is the
                        // same on every pass; "ZS" becomes "zs" and matches when the first-char
                        // string contains "zs".
                        matched = patientResponse.getFirstChar().contains(str);
                    }

                    // Stops at the first character that fails to match, leaving matched false so
                    // the patient is skipped.
                    if (!matched){

                        break;
                    }
                }

                if (matched){

                    tempList.add(patientResponse);
                }
            }

            return tempList;
        }

        return null;
    }

    /**
     * 搜索回调
     */
    public interface SearchListener {
        void searchListener(List<PatientResponse> patientResponses);
    }
}
