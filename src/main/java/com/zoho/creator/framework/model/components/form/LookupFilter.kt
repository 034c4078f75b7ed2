/*
 * Turns a filter expression into an alternating list of LookupCondition objects and "&&"/"||"
 * operator strings, held in conditionAndOperators. Parsing runs once, from init.
 * parseConditionString cuts the text at each logical operator that sits outside double quotes and
 * hands every piece to parseLookupCondition. Results are appended through addConditionOrOperator,
 * which keeps conditions and operators alternating. parseLookupCondition matches one piece against
 * a large regex and turns its operator token (and, for "is"/"in", its keyword right-hand side)
 * into a numeric operator code. Every failure is caught and printed, so construction does not
 * throw, but the list can end up partial or empty.
 */
package com.zoho.creator.framework.model.components.form

import java.util.regex.Pattern

class LookupFilter(conditionString: String) {

    /**
     * Set from the constructor argument in init before parsing reads it; reassigning it later does
     * not re-parse.
     */
    var conditionString = ""
    /**
     * Group 1 is the operator. The lookahead accepts a match only when an even number of double
     * quotes follows it up to the end of the string, which is the quote-parity test behind the
     * split rule.
     */
    private val regexForLogicalOperator = "(&&|\\|\\|)(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)"
    /**
     * Capture groups read by parseLookupCondition: 1 is an optional "!", 2 the field name, 3 one
     * separator character, 4 the operator token and 6 the whole right-hand side. Groups 7 to 10
     * hold the text inside ("..."), "...", (...) and '...', and groups 11 to 22 hold the count
     * inside each "last N", "next N" and "N ago" phrase, in days, weeks, months, years order.
     * Reordering the alternation renumbers these groups and breaks the group lookups.
     */
    private val regexForConditionExpression = "(!|)([\\w.]+?)( |.)(==|!=|<|<=|>|>=|startsWith|endsWith|contains|is|in)( |)(\\(\"(.*)\"\\)\\s*|\"(.*)\"\\s*|[0-9]*[.][0-9]*|\\((.*)\\)\\s*|\\'(.*)\\'|null|not null|yesterday|today|tomorrow|last ([0-9]*) days|next ([0-9]*) days|([0-9]*) days ago|last week|this week|next week|last ([0-9]*) weeks|next ([0-9]*) weeks|([0-9]*) weeks ago|last month|next month|this month|last ([0-9]*) months|next ([0-9]*) months|([0-9]*) months ago|last year|this year|next year|last ([0-9]*) years|next ([0-9]*) years|([0-9]*) years ago|[\\d]+)"
    /**
     * Filled only during init. The first element added is always a condition, so even indexes hold
     * LookupCondition objects and odd indexes hold the operator strings.
     */
    val conditionAndOperators = mutableListOf<Any>()

    /**
     * The same two tokens the splitting regex captures, so list entries can be compared against
     * them.
     */
    companion object {
        const val OR_OPERATOR = "||"
        const val AND_OPERATOR = "&&"
    }

    /**
     * Kotlin runs property initializers and init blocks in declaration order. The regex fields and
     * conditionAndOperators above must stay before this block, or parsing would see them unset.
     */
    init {
        this.conditionString = conditionString
        parseConditionString()
    }

    /**
     * Accepts anything as the first element. After that it takes only a String after a
     * LookupCondition, or a LookupCondition after a String. Any other pairing throws;
     * parseConditionString catches that, so the list stops growing at the first out-of-order
     * element.
     */
    private fun addConditionOrOperator(any: Any) {

        if (conditionAndOperators.size == 0) {
            conditionAndOperators.add(any)
        } else {
            val lastObject = conditionAndOperators[conditionAndOperators.size - 1]
            if (lastObject is LookupCondition && any is String) {
                conditionAndOperators.add(any)
            } else if (lastObject is String && any is LookupCondition) {
                conditionAndOperators.add(any)
            } else {
                throw Exception("Condition in wrong order")
            }
        }
    }

    /**
     * Example: "a == 1 && b == 2" yields [condition a, "&&", condition b]. A piece that fails to
     * parse throws and ends the loop, and the pieces added before it stay in the list.
     */
    private fun parseConditionString() {
        try {
            // Only an "&&" or "||" outside a double-quoted value splits the expression.
            if (isCombinedCondition()) {
                val matcher = Pattern.compile(regexForLogicalOperator).matcher(conditionString)
                var previousEndIndex = 0
                matcher.let { matchlocal ->
                    if (matchlocal.groupCount() > 0) {
                        while (matchlocal.find()) {
                            // Shadows the property and holds the matched "&&" or "||" token, so
                            // the property is reached through this@LookupFilter below.
                            val conditionString = matchlocal.group(1)
                            val startIndex = matchlocal.start()
                            // Ends one character before the operator to drop the space that
                            // precedes it. In "a == 1 && b == 2" the "&&" starts at index 7,
                            // giving substring(0, 6) = "a == 1".
                            val lookupConditionString =
                                this@LookupFilter.conditionString.substring(
                                    previousEndIndex,
                                    startIndex - 1
                                )
                            // Skips the two operator characters. The next piece therefore starts
                            // with the following space, which parseLookupCondition tolerates
                            // because it uses find rather than a full match.
                            previousEndIndex = startIndex + 2
                            val lookupCondition = parseLookupCondition(lookupConditionString)
                            if (lookupCondition != null) {
                                addConditionOrOperator(lookupCondition)
                                // Group 1 always takes part in a match, so the !! cannot fail
                                // here.
                                addConditionOrOperator(conditionString!!)
                            } else {
                                throw Exception("LookupCondition object is null")
                            }
                        }
                    } else {
                        throw Exception("Pattern does not match")
                    }
                }
                // The text after the last operator is the final condition. It is added after the
                // loop so the list ends on a condition.
                val lookupConditionString = conditionString.substring(previousEndIndex, conditionString.length)
                val lookupCondition = parseLookupCondition(lookupConditionString)
                if (lookupCondition != null) {
                    addConditionOrOperator(lookupCondition)
                } else {
                    throw Exception("LookupCondition object is null")
                }
            } else {
                // With no unquoted operator, the whole string is one condition.
                val lookupCondition = parseLookupCondition(conditionString)
                if (lookupCondition != null) {
                    addConditionOrOperator(lookupCondition)
                } else {
                    throw Exception("LookupCondition object is null")
                }
            }
        } catch (e: Exception) {
            // Errors are only printed. The constructor still returns, keeping whatever was
            // appended before the failure.
            e.printStackTrace()
        }
    }

    private fun isCombinedCondition(): Boolean {
        // True when at least one "&&" or "||" lies outside double quotes. A string whose only
        // operators are quoted is parsed as a single condition.
        return Pattern.compile(regexForLogicalOperator).matcher(conditionString).find()
    }

    // Operator values below are the numeric condition codes passed to LookupCondition
    private fun parseLookupCondition(condition: String): LookupCondition? {

        // Builds a condition from the first regex match in the piece. Returns null when nothing
        // matches or a group lookup throws.
        try {
            val matcher = Pattern.compile(regexForConditionExpression).matcher(condition)
            var right = ""
            var left = ""
            // Stays -1 when the token is "is" or "in" and the right-hand side matches none of the
            // keyword or count cases below.
            var operator = -1
            // Set only for count phrases such as "last 5 days"; the "in" branch reads it later to
            // pick the operator code.
            var spinnerCondition = ""

            matcher.let { match ->

                if (match.find()) {

                    // Group 1 is either "!" or an empty string. Only the "contains" branch reads
                    // it, so a leading "!" before any other operator does not change the code.
                    val negationMark = match.group(1)
                    left = match.group(2)
                    val operatorToken = match.group(4)
                    val rightHandSide = match.group(6)
                    // Picks the inner group by the right side's first characters. The ("\"") check
                    // must come before "(" so a quoted value in parentheses loses both its
                    // parentheses and its quotes, e.g. ("abc") gives abc.
                    when {
                        rightHandSide.startsWith("(\"") -> right = match.group(7)
                        rightHandSide.startsWith("\"") -> right = match.group(8)
                        rightHandSide.startsWith("(") -> right = match.group(9)
                        rightHandSide.startsWith("'") -> right = match.group(10)
                        // Count phrases keep only the number, e.g. "last 5 days" gives right = "5"
                        // and the label "in last X days". Singular phrases such as "last week" end
                        // in "week", miss these tests and fall through to the else.
                        rightHandSide.startsWith("last") && rightHandSide.endsWith("days") -> {
                            right = match.group(11)
                            spinnerCondition = "in last X days"
                        }
                        rightHandSide.startsWith("next") && rightHandSide.endsWith("days") -> {
                            right = match.group(12)
                            spinnerCondition = "in next X days"
                        }
                        // Checked after the last/next tests. "5 days ago" starts with neither, so
                        // it lands here with right = "5".
                        rightHandSide.endsWith("days ago") -> {
                            right = match.group(13)
                            spinnerCondition = "in X days ago"
                        }
                        rightHandSide.startsWith("last") && rightHandSide.endsWith("weeks") -> {
                            right = match.group(14)
                            spinnerCondition = "in last X weeks"
                        }
                        rightHandSide.startsWith("next") && rightHandSide.endsWith("weeks") -> {
                            right = match.group(15)
                            spinnerCondition = "in next X weeks"
                        }
                        rightHandSide.endsWith("weeks ago") -> {
                            right = match.group(16)
                            spinnerCondition = "in X weeks ago"
                        }
                        rightHandSide.startsWith("last") && rightHandSide.endsWith("months") -> {
                            right = match.group(17)
                            spinnerCondition = "in last X months"
                        }
                        rightHandSide.startsWith("next") && rightHandSide.endsWith("months") -> {
                            right = match.group(18)
                            spinnerCondition = "in next X months"
                        }
                        rightHandSide.endsWith("months ago") -> {
                            right = match.group(19)
                            spinnerCondition = "in X months ago"
                        }
                        rightHandSide.startsWith("last") && rightHandSide.endsWith("years") -> {
                            right = match.group(20)
                            spinnerCondition = "in last X years"
                        }
                        rightHandSide.startsWith("next") && rightHandSide.endsWith("years") -> {
                            right = match.group(21)
                            spinnerCondition = "in next X years"
                        }
                        rightHandSide.endsWith("years ago") -> {
                            right = match.group(22)
                            spinnerCondition = "in X years ago"
                        }
                        else -> right = rightHandSide
                    }

                    if (operatorToken != null) {
                        when (operatorToken) {
                            "==" -> operator = 18
                            "!=" -> operator = 19
                            "<" -> operator = 20
                            ">" -> operator = 21
                            "<=" -> operator = 22
                            ">=" -> operator = 23
                            "startsWith" -> operator = 24
                            "endsWith" -> operator = 25
                            "contains" -> {
                                // Example: !name.contains("x") matches name as the field and "."
                                // as the separator, giving code 27 with right x. Without the "!"
                                // it gives 26.
                                operator = if (negationMark != null && negationMark == "!") {
                                    27
                                } else {
                                    26
                                }
                            }
                            "is" -> when (right) {
                                "null" -> {
                                    // For "is", the keyword is folded into the code and right is
                                    // cleared: "x is null" gives 5001 and "d is today" gives 32.
                                    // Any other value leaves operator at -1 and right unchanged.
                                    operator = 5001
                                    right = ""
                                }
                                "not null" -> {
                                   operator = 5002
                                    right = ""
                                }
                                "yesterday" -> {
                                   operator = 31
                                    right = ""
                                }
                                "today" -> {
                                    operator = 32
                                    right = ""
                                }
                                "tomorrow" -> {
                                    operator = 33
                                    right = ""
                                }
                            }
                            "in" -> when (right) {
                                "last week" -> {
                                    // Fixed periods after "in" likewise become a code with an
                                    // empty right, e.g. "d in this month" gives 45.
                                    operator = 60
                                    right = ""
                                }
                                "this week" -> {
                                    operator = 59
                                    right = ""
                                }
                                "next week" -> {
                                     operator = 61
                                    right = ""
                                }
                                "last month" -> {
                                    operator = 44
                                    right = ""
                                }
                                "next month" -> {
                                    operator = 46
                                    right = ""
                                }
                                "this month" -> {
                                   operator = 45
                                    right = ""
                                }
                                "last year" -> {
                                    operator = 51
                                    right = ""
                                }
                                "next year" -> {
                                    operator = 53
                                    right = ""
                                }
                                "this year" -> {
                                    operator = 52
                                    right = ""
                                }
                                else -> {
                                    // Any other "in" value uses the label set while reading the
                                    // right-hand side and keeps the number as right, e.g. "d in
                                    // last 5 days" gives 64 with right "5". With no label, as for
                                    // a parenthesised list, the operator stays -1 and right holds
                                    // the list text.
                                    right = when (spinnerCondition) {
                                        "in last X days" -> {
                                            operator = 64
                                            right
                                        }
                                        "in next X days" -> {
                                            operator = 65
                                            right
                                        }
                                        "in X days ago" -> {
                                            operator = 5003
                                            right
                                        }
                                        "in last X weeks" -> {
                                            operator = 73
                                            right
                                        }
                                        "in next X weeks" -> {
                                            operator = 74
                                            right
                                        }
                                        "in X weeks ago" -> {
                                            operator = 5004
                                            right
                                        }
                                        "in last X months" -> {
                                            operator = 75
                                            right
                                        }
                                        "in next X months" -> {
                                            operator = 77
                                            right
                                        }
                                        "in X months ago" -> {
                                            operator = 5005
                                            right
                                        }
                                        "in last X years" -> {
                                            operator = 76
                                            right
                                        }
                                        "in next X years" -> {
                                            operator = 78
                                            right
                                        }
                                        "in X years ago" -> {
                                            operator = 5006
                                            right
                                        }
                                        else -> right
                                    }
                                }
                            }
                        }
                    }
                    // Only the first match is used; any text after it in the piece is ignored.
                    return LookupCondition(left, right, operator)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Reached when find fails or an exception is caught. parseConditionString turns this null
        // into an exception that stops parsing.
        return null
    }


}
