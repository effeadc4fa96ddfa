/*
 * Serializable holder that only stores values: each private field has a getter that returns it and
 * a setter that replaces it, with no checks, conversions or derived values. The int fields start
 * at 0 and the String and List fields start at null until they are set, so every reader has to
 * cope with those defaults.
 */
package com.pelmevik.bosch.exam.bean;

import java.io.Serializable;
import java.util.List;

public class ExamBase implements Serializable
{

    /**
     * These are primitive ints, so an unset value cannot be told apart from a real 0, and any int
     * is accepted, including a negative one.
     */
    private int euId;
    /**
     * The setter and the getter pass around the same List reference, so changes made to the
     * returned list also show up in this object.
     */
    private List<String> examRuleList;
    /**
     * Both times stay as whatever String was set. Nothing here parses them, compares them or
     * checks that the start comes before the end.
     */
    private String examEndTime;
    private String examStartTime;
    private String examTitle;
    private int testTimes;
    private int goInTestTimes;
    private int examLength;
    /**
     * passScore, examScore and totalScore are independent. Nothing here keeps a score within
     * totalScore or compares it with passScore.
     */
    private int passScore;
    private int examScore;
    private int totalScore;
    private int userRemainingTime;
    /**
     * isGoIn, pass and resultFlag accept any int; this class does not limit them to a fixed set of
     * values.
     */
    private int isGoIn;
    private int pass;
    private int resultFlag;

    public int getEuId()
    {
        return euId;
    }

    public void setEuId(int euId)
    {
        this.euId = euId;
    }

    public List<String> getExamRuleList()
    {
        return examRuleList;
    }

    public void setExamRuleList(List<String> examRuleList)
    {
        this.examRuleList = examRuleList;
    }

    public String getExamEndTime()
    {
        return examEndTime;
    }

    public void setExamEndTime(String examEndTime)
    {
        this.examEndTime = examEndTime;
    }

    public String getExamStartTime()
    {
        return examStartTime;
    }

    public void setExamStartTime(String examStartTime)
    {
        this.examStartTime = examStartTime;
    }

    public String getExamTitle()
    {
        return examTitle;
    }

    public void setExamTitle(String examTitle)
    {
        this.examTitle = examTitle;
    }

    public int getTestTimes()
    {
        return testTimes;
    }

    public void setTestTimes(int testTimes)
    {
        this.testTimes = testTimes;
    }

    public int getGoInTestTimes()
    {
        return goInTestTimes;
    }

    public void setGoInTestTimes(int goInTestTimes)
    {
        this.goInTestTimes = goInTestTimes;
    }

    public int getExamLength()
    {
        return examLength;
    }

    public void setExamLength(int examLength)
    {
        this.examLength = examLength;
    }

    public int getPassScore()
    {
        return passScore;
    }

    public void setPassScore(int passScore)
    {
        this.passScore = passScore;
    }

    public int getExamScore()
    {
        return examScore;
    }

    public void setExamScore(int examScore)
    {
        this.examScore = examScore;
    }

    public int getTotalScore()
    {
        return totalScore;
    }

    public void setTotalScore(int totalScore)
    {
        this.totalScore = totalScore;
    }

    public int getUserRemainingTime()
    {
        return userRemainingTime;
    }

    public void setUserRemainingTime(int userRemainingTime)
    {
        this.userRemainingTime = userRemainingTime;
    }

    public int getIsGoIn()
    {
        return isGoIn;
    }

    public void setIsGoIn(int isGoIn)
    {
        this.isGoIn = isGoIn;
    }

    public int getPass()
    {
        return pass;
    }

    public void setPass(int pass)
    {
        this.pass = pass;
    }

    public int getResultFlag()
    {
        return resultFlag;
    }

    public void setResultFlag(int resultFlag)
    {
        this.resultFlag = resultFlag;
    }
}
