package com.pelrara.raven.util;

import java.text.ParseException;
import java.text.RuleBasedCollator;

/**
 * The Thai collator: a rule-based collator built from the given rules. Callers compare with it
 * directly; it uses no collation key cache.
 */
public class ThaiRuleExt extends RuleBasedCollator
{
    public ThaiRuleExt(String rules) throws ParseException
    {
        super(rules);
    }
}
