/*
 * Evaluates a rule condition string, made of field comparisons joined by &&, || and !, against
 * form record values and returns whether it holds. One path takes the whole condition and a map of
 * record values at once: a regex finds each comparison, searchWithCondition tests it, the match is
 * replaced by 1 or 0, and the remaining boolean text is reduced with two stacks. The other path,
 * set up by the constructor that takes executeOn, parses the condition once into a character
 * skeleton with one slot per comparison and stores each comparison, with its slot index, under its
 * field key in conditionDictionary. Each later executeRule call for one record value fills the
 * slots of that field's comparisons with '1' or '0', and once the count of filled comparisons
 * reaches the number of link names the skeleton is reduced with operandStack and operatorStack.
 * searchWithCondition holds the per-type comparison rules, switching on integer operator codes.
 */
package com.zoho.creator.framework.model.components.form.rules

import android.text.Html

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.form.ZCChoice
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.model.components.form.recordValue.ARRecordValue
import com.zoho.creator.framework.model.components.form.recordValue.TextRecordValue
import com.zoho.creator.framework.model.components.form.recordValue.ZCRecordValueNew
import com.zoho.creator.framework.model.components.form.recordValue.choice.MultiChoiceRecordValue
import com.zoho.creator.framework.model.components.form.recordValue.choice.SingleChoiceRecordValue
import com.zoho.creator.framework.model.components.form.recordValue.composite.AddressRecordValue
import com.zoho.creator.framework.model.components.form.recordValue.composite.NameRecordValue
import com.zoho.creator.framework.user.ZOHOUser
import com.zoho.creator.framework.utils.ZOHOCreator

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.HashMap
import java.util.Locale
import java.util.Stack
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern

/**
 * Each instance holds a single condition, because conditonString can only be set inside the class,
 * together with the skeleton, stacks and checked count that belong to it.
 */
class TaskCriteria {

    // Variables used in Evaluate Condition String
    internal var conditonString: String = ""
        get() = field
        /**
         * Written only by the constructors and by parseConditionString, which wraps the text in
         * parentheses when it contains && or ||, so toString can return the wrapped form.
         */
        private set

    /**
     * One link name per comparison, in the order the comparisons appear. parseConditionString
     * takes the next name for each comparison it closes, and the size of this list is the number
     * of filled comparisons that executeRule(recordValue, …) waits for.
     */
    var conditonFieldLinkName: MutableList<String> = mutableListOf()
        get() = field
        private set

    var isAllRecordTask: Boolean = false
    var openUrlValue: String = ""
    var successMessageValue: String = ""
    var setValuesHashMap: HashMap<String, String> = hashMapOf()

    // Condition Dictionary has list of ZCRuleCondition with the field link name
    private val conditionDictionary: HashMap<String, MutableList<ZCRuleCondition>> = hashMapOf()

    /**
     * Logical skeleton of the condition: parentheses, '&', '|' and '!' plus one placeholder per
     * comparison. setFieldValueAndEvaluate overwrites each placeholder with '1' or '0', using the
     * indexInParseString stored on the matching condition in conditionDictionary. For a==1&&b==2
     * the skeleton is "( & )", which later becomes, say, "(1&0)".
     */
    private var parsedString = CharArray(0)
    private var expressionString = CharArray(0)
    /**
     * Count of meaningful characters in parsedString. The array can be longer because it is
     * allocated at the full condition length, and evaluateExpressionInParseString reads only this
     * many.
     */
    private var parsedStringLength = 0// To store length of Parsed String


    /**
     * Holds the '&' and '|' of the skeleton while evaluateExpressionInParseString scans it;
     * popUptoOpenBracesWithOperand pops them.
     */
    private val operatorStack = Stack<Char>()

    /**
     * Holds '(' markers and the '1' or '0' results of the skeleton; after a full scan its top
     * element is the result.
     */
    private val operandStack = Stack<Char>()

    /**
     * Counts comparisons that have received a result at least once. Each condition is counted once
     * through its isChecked flag, however often its field is re-evaluated.
     */
    private var numberOfFieldsChecked = 0

    private var shouldExecuteOppsTask = false
    /**
     * Stays -1 unless the three-argument constructor sets it; canExecuteNow returns false for any
     * value other than 1, 2 or 3.
     */
    private var executeOn = -1


    /**
     * The groups are: 1, the field link name (word characters and dots, matched lazily); 2, a
     * space or any one separator, such as the dot before contains; 3, the operator; 4, an optional
     * space; 5, the value. The value is a quoted string with or without call parentheses, a
     * number, a boolean, null, not null or a relative date phrase. For name.contains("ab") the
     * groups are name, ., contains, empty and ("ab").
     */
    private val patternForParseConditionString: String = "([\\w.]+?)( |.)(is|in|==|!=|<|<=|>|>=|startsWith|endsWith|contains)( |)(\\(\"[^\"\\\\]*(?:\\\\.[^\"\\\\]*)*\"\\)|\"[^\"\\\\]*(?:\\\\.[^\"\\\\]*)*\"|[0-9]*[.][0-9]*|[\\d]+|true|false|null|not null|yesterday|today|tomorrow|last [\\d]+ days|next [\\d]+ days|ago [\\d]+ days)"

    internal var one = "([\\w.]+?)( |.)(is|in|==|!=|<|<=|>|>=|startsWith|endsWith|contains)( |)(\\(\"[^\"\\\\]*(?:\\\\.[^\"\\\\]*)*\"\\)|\"[^\"\\\\]*(?:\\\\.[^\"\\\\]*)*\"|[0-9]*[.][0-9]*|[\\d]+|true|false|null|not null|yesterday|today|tomorrow|last [\\d]+ days|next [\\d]+ days|ago [\\d]+ days)";
    private val patterForGetN = "(last|next|ago) ([\\d]+) (days|weeks|months|years)";
    /**
     * Group 2 is everything between the first and the last double quote because .* is greedy, so
     * ("ab") yields ab.
     */
    private val patternForGetStringBetweenQuotes = "(\"(.*)\")";

    /**
     * Only stores the text. executeRule(map, format) works from it directly, whereas
     * executeRule(recordValue, format) needs the parsing done by the other constructor.
     */
    constructor(condition: String, conditionFieldsLinkName: MutableList<String>) {
        this.conditonString = condition;
        this.conditonFieldLinkName = conditionFieldsLinkName
    }

    /**
     * Parses the condition at once, filling parsedString and conditionDictionary, so
     * executeRule(recordValue, format) can then be called once per condition field.
     */
    constructor(condition: String, conditionFieldsLinkName: MutableList<String>, executeOn: Int) {
        this.conditonString = condition;
        this.conditonFieldLinkName = conditionFieldsLinkName
        this.executeOn = executeOn
        parseConditionString()

    }

    override fun toString(): String {
        return conditonString
    }

    /**
     * Evaluates the whole condition in one pass from a map keyed by the link names written in the
     * text; it does not touch the parsed slots, the stacks or the counter.
     */
    fun executeRule(conditionFieldsRecordValue: HashMap<String, ZCRecordValueNew<*>>, dateFormatString: String): Boolean {
        return evaluateCondition(conditonString, conditionFieldsRecordValue, dateFormatString)
    }

    /**
     * Rewrites each comparison found by the pattern into 1 or 0 and evaluates what remains. For a
     * == "x" && b > 2, with text field a holding X and number field b holding 1, the text becomes
     * 1 && 0 and the result is false.
     */
    private fun evaluateCondition(conditionExpression: String, conditionFieldsRecordValue: HashMap<String, ZCRecordValueNew<*>>, dateFormatString: String): Boolean {
        var evaluateResult = false
        try {
            val patternForParseConditionString = Pattern.compile(this.patternForParseConditionString)
            val parseConditionMatcher = patternForParseConditionString.matcher(conditionExpression)
            var simplifiedExpression: String = conditionExpression
            val simplifiedBuffer = StringBuffer()
            while (parseConditionMatcher.find()) {
                // Group 1 is the key into conditionFieldsRecordValue, so it has to match the map's
                // keys exactly, dots included.
                val fieldLinkNameForma: String = parseConditionMatcher.group(1)

                val operatorFromString = parseConditionMatcher.group(3)


                var valueFromEmpForm: String = parseConditionMatcher.group(5)


                val patternForGetValueBetween = Pattern.compile(patternForGetStringBetweenQuotes)
                // Only values starting with ( or a double quote are unwrapped, so numbers and
                // words such as today pass through unchanged.
                if (valueFromEmpForm.startsWith("(") || valueFromEmpForm.startsWith("\"")) {
                    val matcherForGetValueBetween = patternForGetValueBetween.matcher(valueFromEmpForm)
                    if (matcherForGetValueBetween.find()) {
                        valueFromEmpForm = matcherForGetValueBetween.group(2)
                    }
                }

                // The operator in maps to 72, which no branch of searchWithCondition handles, so
                // such a comparison is false.
                val operator = getOperatorFromString(operatorFromString)
                val conditionCriteria = ZCRuleCondition(valueFromEmpForm, operator)
                val fieldRecordValue = conditionFieldsRecordValue.get(fieldLinkNameForma)
                // A comparison whose field is absent from the map counts as false rather than
                // raising an error.
                evaluateResult = if (fieldRecordValue != null) searchWithCondition(conditionCriteria, fieldRecordValue, dateFormatString) else false
                val wholeString: String = parseConditionMatcher.group()
                // Only this match of wholeString is substituted, at its own position, so other
                // conditions whose text shares a prefix with it are left intact.
                parseConditionMatcher.appendReplacement(simplifiedBuffer, if (evaluateResult) "1" else "0")
            }
            // Copies the text after the last match; appendReplacement already copied the operators
            // and parentheses between matches.
            parseConditionMatcher.appendTail(simplifiedBuffer)
            simplifiedExpression = simplifiedBuffer.toString()
            // evaluateSimplifiedExpression reads only 1, 0, parentheses, !, & and |, skipping
            // every other character.
            return evaluateSimplifiedExpression(simplifiedExpression)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Reached only when something threw, such as an empty-stack pop on unbalanced text or a
        // failed number parse. The result is then that of the last comparison evaluated, or false
        // if none was evaluated.
        return evaluateResult
    }

    /**
     * Maps operator text from the pattern to the integer codes searchWithCondition switches on; is
     * and == share 18.
     */
    private fun getOperatorFromString(operatorString: String): Int {
        when (operatorString) {
            "is" -> return 18
            "==" -> return 18
            "is null" -> return 29
            "<" -> return 20
            "<=" -> return 22
            "!=" -> return 19
            ">=" -> return 23
            ">" -> return 21
            "startsWith" -> return 24
            "endsWith" -> return 25
            "contains" -> return 26
            "in" -> return 72
        }
        return -1;
    }

    /**
     * Reduces text of 1, 0, !, &&, || and parentheses with a value stack and an operator stack. &
     * and | have equal precedence and apply left to right, and a pending ! is applied before the
     * next binary operator is pushed. For example, 1 || 0 && 0 is taken as (1 || 0) && 0, which is
     * false.
     */
    private fun evaluateSimplifiedExpression(expression: String): Boolean {
        val tokens: CharArray = expression.toCharArray()
        val stack: Stack<Boolean> = Stack<Boolean>()
        val operators = Stack<Char>()

        var i = 0

        while (i < tokens.size) {
            if (tokens[i] == ' ') {
                i++
                continue
            }

            if (tokens[i] == '1') {
                stack.push(true)
            } else if (tokens[i] == '0') {
                stack.push(false)
            } else if (tokens[i] == '(' || tokens[i] == '!') {
                operators.push(tokens[i])
            } else if (tokens[i] == ')') {
                // Applies operators down to the matching (, reading each with peek and popping it
                // only after it is applied. Binary operators take the two newest values, the older
                // one as left operand.
                while (operators.peek() != '(') {
                    if (operators.peek() != '!') {
                        val op: Char = operators.peek()
                        val rightOperand: Boolean = stack.pop()
                        val leftOperand: Boolean = stack.pop()
                        stack.push(applyOp(op, rightOperand, leftOperand));
                    } else {
                        stack.push(!stack.pop())
                    }
                    operators.pop()
                }
                operators.pop() // pop '('
            } else if (tokens[i] == '&' || tokens[i] == '|') {
                // Current token is an operator.
                while (!operators.empty() && hasPrecedence(tokens[i], operators.peek())) {
                    // hasPrecedence is true unless a parenthesis is on top, so every pending
                    // operator in the current group is applied before the new one is pushed.
                    val oppChar: Char = operators.pop()
                    if (oppChar != '!') {
                        val rightOperand: Boolean = stack.pop()
                        val leftOperand: Boolean = stack.pop()
                        stack.push(applyOp(oppChar, rightOperand, leftOperand))
                    } else {
                        stack.push(!stack.pop())
                    }
                }
                operators.push(tokens[i])
                // Skip the second character of '&&' and '||'
                i++
            }
            i++
        }
        // Applies the operators that remain after the scan, newest first.
        while (!operators.empty()) {
            val oppChar: Char = operators.pop()
            if (oppChar != '!') {
                val rightOperand: Boolean = stack.pop()
                val leftOperand: Boolean = stack.pop()
                stack.push((applyOp(oppChar, rightOperand, leftOperand)))
            } else {
                stack.push(!stack.pop());
            }
        }
        // Top of the value stack holds the result
        return stack.pop()
    }

    /**
     * Tells whether the text right after a dot begins a contains(, startsWith( or endsWith( call.
     * The comparison is case-sensitive, so Contains( is not recognized.
     */
    private fun checkConditionString(conditionStringTobeChecked: String) : Boolean {
        if (conditionStringTobeChecked.length >= "contains(".length && conditionStringTobeChecked.substring(0,"contains(".length) == "contains(") {
            return true
        } else if (conditionStringTobeChecked.length >= "startsWith(".length && conditionStringTobeChecked.substring(0,"startsWith(".length) == "startsWith(") {
            return true
        } else if (conditionStringTobeChecked.length >= "endsWith(".length && conditionStringTobeChecked.substring(0,"endsWith(".length) == "endsWith(") {
            return true
        } else {
            return false
        }
    }

    /**
     * Turns conditonString into the parsedString skeleton and registers each comparison in
     * conditionDictionary. Text that is neither grouping nor a logical operator collects in
     * expressionString. When a ) or logical operator ends it, parseExpressionString stores the
     * comparison under the next link name and a space placeholder takes its slot. Spaces outside
     * quotes are dropped, so a is null reaches parseExpressionString as aisnull.
     */
    private fun parseConditionString() {

        // The wrapper guarantees a closing ) after the last comparison, and that ) is what flushes
        // it into the skeleton. A single comparison has no wrapper and is flushed after the loop
        // instead.
        if (conditonString.contains("||") || conditonString.contains("&&")) {
            conditonString = "($conditonString)"
        }
        val length = conditonString.length
        parsedString = CharArray(conditonString.length)
        expressionString = CharArray(conditonString.length)
        // Non-zero while a contains, startsWith or endsWith call is open, so the closing ) of the
        // call goes into the comparison text rather than the skeleton.
        var condiTionalExp = 0
        var position = 0
        var conditionExprPosition = 0
        // Toggled by each unescaped double quote. While it is 1, every character, including
        // spaces, parentheses, & and |, is copied into the comparison text.
        var startBraces = 0
        // Index into conditonFieldLinkName of the next comparison to be stored.
        var fieldIndex = 0
        var currentChar: Char
        var fieldName = ""
        var i = 0

        while (i < length) {
            currentChar = conditonString[i]
            if (currentChar == ' ' && startBraces == 0) {
                i++
                continue
            }

            // An opening parenthesis outside quotes and outside a method call is grouping, so it
            // goes to the skeleton.
            if (currentChar == '(' && condiTionalExp == 0 && startBraces == 0) {
                parsedString[position] = '('
                position++
                i++
                continue
            }
            val peekLoc = i + 1
            var nextChar = '\u0000'
            if (peekLoc != length) {
                nextChar = conditonString[peekLoc]
            }
            // Anything but ) or a logical operator, and anything at all inside quotes, belongs to
            // the current comparison.
            if ((currentChar != ')' && !isLogicalOperator(currentChar, nextChar)) || startBraces != 0) {
                // A dot followed by s, c or e may start a method call. The flag is set only when
                // checkConditionString confirms the name and the dot is outside quotes.
                if (currentChar == '.' && (nextChar == 's' || nextChar == 'c' || nextChar == 'e')) {
                    fieldName = conditonString.substring(peekLoc)
                    if (checkConditionString(fieldName) && startBraces == 0) {
                        condiTionalExp = 1
                    }
                }

                if (currentChar == '"') {
                    startBraces = startBraces xor 1

                } else if (currentChar == '\\') {
                    // A backslash before another backslash, a double quote, n or t is decoded into
                    // that single character, with n and t giving newline and tab. Before any other
                    // character the backslash itself is kept and that character is dropped.
                    // Because the quote test above ran on the backslash, an escaped quote does not
                    // end the quoted text.
                    currentChar = when(nextChar) {
                        '\\' -> {
                            '\\'
                        }
                        '"' -> {
                            '"'
                        }
                        'n' -> {
                            '\n'
                        }
                        't' -> {
                            '\t'
                        }
                        else -> {
                            currentChar
                        }
                    }
                    // Moves onto the escaped character; the i++ below then steps past it.
                    i = peekLoc
                }

                expressionString[conditionExprPosition] = currentChar
                i++
                conditionExprPosition++
                continue
            }

            // Reached on the ) that closes a method call. The ) is kept in the comparison text and
            // the flag is cleared, so the next ) is grouping again.
            if (condiTionalExp != 0) {
                expressionString[conditionExprPosition] = currentChar
                conditionExprPosition++
                i = peekLoc
                condiTionalExp = 0
                continue
            }

            // Removes the preceding open bracket when a close bracket follows it directly.
            if (position != 0 && currentChar == ')' && parsedString[position - 1] == '(') {
                // A ( directly followed by ) means the group held one comparison that is still in
                // expressionString. The ( is removed, the array is rebuilt one character shorter,
                // and the ) is dropped, so that comparison later fills the slot where the ( stood.
                // Thus ((a==1)&&b==2) still yields the skeleton ( & ).
                val sb = StringBuilder()
                sb.append(String(parsedString))
                sb.deleteCharAt(position - 1)
                position--
                parsedString = sb.toString().toCharArray()
                i = peekLoc
                continue
            }

            // A ) or logical operator ends the pending comparison. The comparison is parsed with
            // the next link name and its slot index, and a space placeholder is written into that
            // slot.
            if (conditionExprPosition != 0) {
                fieldName = String(expressionString)
                parseExpressionString(fieldName, conditonFieldLinkName.get(fieldIndex), position)
                fieldIndex++
                parsedString[position] = ' '
                position++

                for (j in 0 until conditionExprPosition) {
                    // The buffer is cleared because String(expressionString) reads the whole
                    // array. Without this, leftover characters from a longer earlier comparison
                    // would be appended to the next one.
                    expressionString[j] = '\u0000'
                }
                conditionExprPosition = 0
            }
            // The ), !, or first character of && or || is written to the skeleton, so each logical
            // operator occupies one slot.
            parsedString[position] = currentChar

            // Skip the second character of '&&' and '||'
            if((currentChar == '&') || (currentChar=='|'))
                i = peekLoc
            i++
            position++

        }
        // With a single link name and no wrapper, the comparison is still pending after the loop,
        // so it is flushed into the current position, normally slot 0.
        if(conditonFieldLinkName.size == 1)  {
           //appending the last condition to parsed string
            fieldName = String(expressionString)
            parseExpressionString(fieldName,conditonFieldLinkName.get(fieldIndex),position)

            parsedString[position] = ' '
            position++
        }
        parsedStringLength = position
        // keeping parsedString as it is since the lastIndex holds the length of the parsed string
    }
    /**
     * Splits one comparison into an operator code and a value and registers it under the field
     * key. For age>=18 the first operator character is > at index 3, followed by =, so the code is
     * 23 and the value is substring(5), which is 18.
     */
    private fun parseExpressionString(expressionString: String, fieldLinkName: String, indexInParseString: Int) {
        //Removes Control Characters
        val cleanedString = "[\u0000-\u001F]".toRegex().replace(expressionString,"")
        val len = cleanedString.length
        var fieldValue: String
        var zohoUser:ZOHOUser? = null
        // Set once an operator character has been seen
        var isTrue = false
        var wordFieldName = fieldLinkName
        // A dotted link name is keyed by its first segment after trailing empty segments are
        // dropped, so address.city becomes address. setFieldValueAndEvaluate looks conditions up
        // by the field's fieldName, which has to equal this key.
        if (fieldLinkName.contains(".")) {
            val splitArray =fieldLinkName.split("\\.".toRegex())
            var splitArrayNoEmptyStringLastElement = listOf<String>()
            for(index in splitArray.indices.reversed()) {
                if(splitArray[index].isNotEmpty()) {
                    splitArrayNoEmptyStringLastElement = splitArray.slice(0..index)
                    break
                }
            }

            wordFieldName = splitArrayNoEmptyStringLastElement[0]
        }

        // Spaces are gone by now, so is null and is not null arrive as the suffixes isnull and
        // isnotnull; they get codes 29 and 30 with an empty value.
        if (cleanedString.endsWith("isnull")) {
            updateCondtionDictionaryWithKey(wordFieldName, "", 29, indexInParseString)
            return
        } else if (cleanedString.endsWith("isnotnull")) {
            updateCondtionDictionaryWithKey(wordFieldName, "", 30, indexInParseString)
            return
        }

        for (i in 0 until len) {

            // look for the start of an operator.
            if (isOperator(cleanedString[i])) {
                // Each character that can start an operator is tried in turn. If it resolves to
                // code 0, as a dot inside a name does, scanning continues, but isTrue stays set.
                isTrue = true

                val conditionSubString = cleanedString.substring(i + 1)
                val firstCondChar = cleanedString[i]
                val secondCondChar = cleanedString[i + 1]
                val whichOperator = determineWhichConditionOperatorUsingFirstCharacter(firstCondChar, secondCondChar, conditionSubString)
                if (whichOperator != 0) {
                    // The value is the text between the first and last double quote, else between
                    // the first and last single quote, else everything after the operator. That
                    // last case skips one character for < and > and two for the rest, so a==5 and
                    // a<5 both give 5.
                    if (cleanedString.indexOf("\"") != -1) {
                        fieldValue = cleanedString.substring(cleanedString.indexOf("\"") + 1, cleanedString.lastIndexOf("\""))
                    } else if (cleanedString.indexOf("'") != -1) {
                        fieldValue = cleanedString.substring(cleanedString.indexOf("'") + 1, cleanedString.lastIndexOf("'"))
                    } else {
                        fieldValue = if (whichOperator == 20 || whichOperator == 21) {
                            cleanedString.substring(i + 1)
                        } else {
                            cleanedString.substring(i + 2)
                        }
                    }

                    // The login-user placeholder value is replaced by the first email address of
                    // the current user. If the lookup throws or returns no user, the literal text
                    // is kept.
                    if (fieldValue == "zoho.loginuserid") {
                        try {
                            zohoUser = ZOHOCreator.getZohoUser(false)
                        } catch (e: ZCException) {
                            e.printStackTrace()
                        }
                        if (zohoUser != null) {
                            fieldValue = zohoUser.emailAddresses[0]
                        }
                    }
                    updateCondtionDictionaryWithKey(wordFieldName, fieldValue, whichOperator, indexInParseString)

                    // Only the first resolved operator counts; the rest of the text is not
                    // scanned.
                    break
                }
            }
        }
        // A comparison with no operator character, such as a bare field name, is stored as code 18
        // with the value true. If operator characters were seen but none resolved, nothing is
        // stored and that slot keeps its space.
        if (!isTrue) {
            updateCondtionDictionaryWithKey(wordFieldName, "true", 18, indexInParseString)
        }
    }


    /**
     * Feeds one field's value into the parsed skeleton and returns the overall result once the
     * number of filled comparisons reaches the number of link names. Before that point, and when
     * evaluation throws, it returns false. A null format becomes empty, which makes
     * searchWithCondition use the field's own date or time format.
     */
    fun executeRule(recordValue: ZCRecordValueNew<*>, dateFormatString: String?): Boolean? {
        setFieldValueAndEvaluate(recordValue, dateFormatString ?: "")
        if (numberOfFieldsChecked >= conditonFieldLinkName.size) {
            try {
                return evaluateExpressionInParseString()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else if (shouldExecuteOppsTask) {
            return false
        }
        return false
    }

    /**
     * Evaluates every stored comparison on this record value's field and writes '1' or '0' into
     * each one's slot. A repeated call for the same field overwrites the slots but does not count
     * them again.
     */
    private fun setFieldValueAndEvaluate(recordValue: ZCRecordValueNew<*>, dateFormat: String) {
        val field = recordValue.getField()
        val conditionsList = conditionDictionary.get(field.fieldName)
        if (conditionsList != null) {
            for (condition in conditionsList) {
                // A NumberFormatException, from a non-numeric number value or a relative date
                // count, makes that comparison false instead of aborting the others.
                val valueOfSearchConditionResult = try { this.searchWithCondition(condition, recordValue, dateFormat) } catch (e: NumberFormatException) { false }
                condition.result = valueOfSearchConditionResult
                parsedString[condition.indexInParseString] = if (condition.result) '1' else '0'
                if (!condition.isChecked) {
                    condition.isChecked = true
                    numberOfFieldsChecked++
                }
            }
        }
    }

    /**
     * Tests one comparison against one record value, choosing rules by field type. Numbers compare
     * as doubles, decision check boxes against true or false, and dates and times after parsing
     * with a date format. Everything else compares as text or, for multi-choice fields, as a list
     * of choice keys. Codes without a branch for the type give false.
     */
    private fun searchWithCondition(condition: ZCRuleCondition, recordValue: ZCRecordValueNew<*>, dateFormatString: String): Boolean {
        val field = recordValue.getField()

        var blnValueFromSearch = false
        var searchCondValueFromSearch = condition.value
        searchCondValueFromSearch = searchCondValueFromSearch ?: ""
        // && binds tighter than ||, so number and auto-number fields always take this path, while
        // formula fields take it only for codes 20 to 23.
        if (ZCFieldType.isNumberField(field.type) || field.type === ZCFieldType.AUTO_NUMBER || field.type === ZCFieldType.FORMULA && (condition.operator == 21 || condition.operator == 23 || condition.operator == 22 || condition.operator == 20)) {
            if (searchCondValueFromSearch.equals("null", ignoreCase = true)) {
                // The rewrite to 29 or 30 is stored on the condition object, so it persists for
                // later calls that use the same condition.
                condition.operator = 29
            } else if (searchCondValueFromSearch.equals("not null", ignoreCase = true)) {
                condition.operator = 30
            }
        }
        if (ZCFieldType.isNumberField(field.type) || field.type === ZCFieldType.AUTO_NUMBER || field.type === ZCFieldType.FORMULA && (condition.operator == 21 || condition.operator == 23 || condition.operator == 22 || condition.operator == 20)) {

            val textRecordValue = recordValue as TextRecordValue
            // An empty number value skips the numeric checks and falls through to the text branch
            // at the end. There it compares as an empty string, so code 29 gives true and code 30
            // false.
            if (textRecordValue.fieldValue.length > 0) {
                if (!field.isRuleExecutionAllowed) {
                    return false
                }
                when (condition.operator) {
                    18 -> {
                        // parseDouble throws NumberFormatException for a non-numeric value. In
                        // executeRule(recordValue, …) setFieldValueAndEvaluate then counts the
                        // condition as false.
                        blnValueFromSearch = java.lang.Double.parseDouble(textRecordValue.fieldValue) == java.lang.Double.parseDouble(searchCondValueFromSearch)
                    }
                    19 -> {
                        blnValueFromSearch = java.lang.Double.parseDouble(textRecordValue.fieldValue) == java.lang.Double.parseDouble(searchCondValueFromSearch)
                        blnValueFromSearch = !blnValueFromSearch
                    }

                    20 -> {
                        blnValueFromSearch = java.lang.Double.parseDouble(textRecordValue.fieldValue) < java.lang.Double.parseDouble(searchCondValueFromSearch)
                    }
                    21 -> {
                        blnValueFromSearch = java.lang.Double.parseDouble(textRecordValue.fieldValue) > java.lang.Double.parseDouble(searchCondValueFromSearch)

                    }
                    22 -> {
                        blnValueFromSearch = java.lang.Double.parseDouble(textRecordValue.fieldValue) <= java.lang.Double.parseDouble(searchCondValueFromSearch)

                    }
                    23 -> {
                        blnValueFromSearch = java.lang.Double.parseDouble(textRecordValue.fieldValue) >= java.lang.Double.parseDouble(searchCondValueFromSearch)
                    }

                    29 -> blnValueFromSearch = if (textRecordValue.fieldValue.length == 0) true else false
                    30 -> blnValueFromSearch = if (textRecordValue.fieldValue.length > 0) true else false
                    else -> {

                    }
                }
                return blnValueFromSearch
            }
        }
        // Any condition value containing true counts as true and every other value as false. Only
        // code 18 is evaluated, so other codes give false.
        if (field.type === ZCFieldType.DECISION_CHECK_BOX) {
            val textRecordValue = recordValue as TextRecordValue
            if (!field.isRuleExecutionAllowed) {
                return false
            }
            // This check is done because it should always be true or false and not like true ( OR ) false
            val searchCondValueToSearchInDecisionCheckBox = if (searchCondValueFromSearch.contains("true")) "true" else "false"
            if (condition.operator == 18)
                blnValueFromSearch = textRecordValue.fieldValue.equals(searchCondValueToSearchInDecisionCheckBox, ignoreCase = true)
            return blnValueFromSearch
        }
        // Date, date-time and time values are parsed with one SimpleDateFormat; a value that fails
        // to parse becomes null instead of raising an error.
        if (field.type === ZCFieldType.DATE || field.type === ZCFieldType.DATE_TIME || field.type === ZCFieldType.TIME) {
            val textRecordValue = recordValue as TextRecordValue
            if (!field.isRuleExecutionAllowed) {
                return false
            }
            // A non-empty format passed in wins. An empty one falls back to the field's time
            // format, the base form's date format, or both joined by a space for date-time fields.
            val dateFormat: String?

            dateFormat = if (dateFormatString.length == 0) {
                if (field.type === ZCFieldType.TIME) {
                    field.timeFormat
                } else if (field.type === ZCFieldType.DATE_TIME) {
                    field.getBaseForm()!!.dateFormat + " " + field.timeFormat
                } else {
                    field.getBaseForm()!!.dateFormat
                }
            } else {
                dateFormatString
            }

            val todaySdf = SimpleDateFormat(dateFormat)
            // Today is formatted and parsed back, so endDate keeps only the precision of the
            // format, for example midnight for a date-only format.
            val todayEDateString = todaySdf.format(Date())
            var fieldValueDate: Date? = null
            try {
                fieldValueDate = todaySdf.parse((recordValue as TextRecordValue).fieldValue)
            } catch (e: ParseException) {
            }

            var searchDate: Date? = null
            try {
                searchDate = todaySdf.parse(searchCondValueFromSearch)
            } catch (e: ParseException) {
            }

            var endDate: Date? = null
            try {
                endDate = todaySdf.parse(todayEDateString)
            } catch (e: ParseException) {
            }

            // searchCalendar is never given a time, so it holds the current moment; the year and
            // month counts below measure the field date against it.
            val searchCalendar = GregorianCalendar()
            val endCalendar = GregorianCalendar()
            // endCalendar ends up holding the field date when it parsed, and today otherwise.
            endCalendar.time = endDate!!
            if (fieldValueDate != null)
                endCalendar.time = fieldValueDate
            var numberOfDays = 0
            var numberOfWeeks = 0
            var numberOfYears = 0
            var numberOfMonths = 0

            if (fieldValueDate != null) {
                // numberOfDays is the whole-day distance between the field date and today with the
                // sign dropped, so a date three days before or after today gives 3. numberOfWeeks
                // is that distance divided by 7 and truncated, so 10 days give 1.
                numberOfDays = Math.abs(getDateDiff(fieldValueDate, endDate, TimeUnit.DAYS)).toInt()
                numberOfWeeks = (Math.abs(getDateDiff(fieldValueDate, endDate, TimeUnit.DAYS)) / 7).toInt()
                // Years and months are signed calendar differences, field date minus now. A date
                // two months ahead in the same year gives 0 and 2. A December date seen from the
                // following January gives -1 year and -12 + 11 - 0 = -1 month.
                numberOfYears = endCalendar[Calendar.YEAR] - searchCalendar[Calendar.YEAR]
                numberOfMonths = numberOfYears * 12 + endCalendar[Calendar.MONTH] - searchCalendar[Calendar.MONTH]
            }
            // Relative date checks only apply when the field value could be parsed
            when (condition.operator) {
                18 -> {
                    // Equality compares whole Date values, so only the precision kept by the
                    // format matters.
                    blnValueFromSearch = if (fieldValueDate != null && fieldValueDate.compareTo(searchDate) == 0) true else false
                }
                // Not-equal is true when the field value failed to parse as well as when the dates
                // differ.
                19 -> {
                    var ruleDate = false
                    if (fieldValueDate == null)
                        ruleDate = true
                    else if (fieldValueDate.compareTo(searchDate) != 0)
                        ruleDate = true
                    blnValueFromSearch = ruleDate
                }
                20 -> {
                    blnValueFromSearch = if (fieldValueDate != null && fieldValueDate.compareTo(searchDate) < 0) true else false
                }
                21 -> {
                    blnValueFromSearch = if (fieldValueDate != null && fieldValueDate.compareTo(searchDate) > 0) true else false
                }
                29 -> blnValueFromSearch = if (textRecordValue.fieldValue.length == 0) true else false
                30 -> blnValueFromSearch = if (textRecordValue.fieldValue.length > 0) true else false
                // Codes 31 onward test the day, week, month or year counts. Codes before 64 use
                // fixed bounds; from 64 on, the bound is the condition value parsed as an integer,
                // and a non-numeric value there throws NumberFormatException.
                31 -> blnValueFromSearch = fieldValueDate != null && numberOfDays == 1
                32 -> blnValueFromSearch = fieldValueDate != null && numberOfDays == 0
                33 -> blnValueFromSearch = fieldValueDate != null && numberOfDays == 1
                34 -> blnValueFromSearch = fieldValueDate != null && 7 >= numberOfDays && numberOfDays > 0
                35 -> blnValueFromSearch = fieldValueDate != null && 30 >= numberOfDays && numberOfDays > 0
                36 -> blnValueFromSearch = fieldValueDate != null && 60 >= numberOfDays && numberOfDays > 0
                37 -> blnValueFromSearch = fieldValueDate != null && 90 >= numberOfDays && numberOfDays > 0
                38 -> blnValueFromSearch = fieldValueDate != null && 120 >= numberOfDays && numberOfDays > 0
                39 -> blnValueFromSearch = fieldValueDate != null && 7 <= numberOfDays && numberOfDays < 0
                40 -> blnValueFromSearch = fieldValueDate != null && 30 <= numberOfDays && numberOfDays < 0
                41 -> blnValueFromSearch = fieldValueDate != null && 60 <= numberOfDays && numberOfDays < 0
                42 -> blnValueFromSearch = fieldValueDate != null && 90 <= numberOfDays && numberOfDays < 0
                43 -> blnValueFromSearch = fieldValueDate != null && 120 <= numberOfDays && numberOfDays < 0
                44 -> blnValueFromSearch = fieldValueDate != null && numberOfMonths == 1
                45 -> blnValueFromSearch = fieldValueDate != null && numberOfMonths == 0
                46 -> blnValueFromSearch = fieldValueDate != null && numberOfMonths == 1
                47 -> blnValueFromSearch = fieldValueDate != null && (numberOfMonths == 1 || numberOfMonths == 0)
                48 -> blnValueFromSearch = fieldValueDate != null && (numberOfMonths == 1 || numberOfMonths == 0)
                51 -> blnValueFromSearch = fieldValueDate != null && numberOfYears == 1
                52 -> blnValueFromSearch = fieldValueDate != null && numberOfYears == 0
                53 -> blnValueFromSearch = fieldValueDate != null && numberOfYears == 1
                54 -> {
                    blnValueFromSearch = fieldValueDate != null && 2 >= numberOfYears && numberOfDays > 0
                }
                55 -> {
                    blnValueFromSearch = fieldValueDate != null && 2 >= numberOfYears && numberOfDays < 0
                }
                56 -> blnValueFromSearch = fieldValueDate != null && (numberOfYears == 1 || numberOfYears == 0)
                57 -> blnValueFromSearch = fieldValueDate != null && (numberOfYears == 1 || numberOfYears == 0)
                59 -> blnValueFromSearch = fieldValueDate != null && numberOfWeeks == 0
                60 -> blnValueFromSearch = fieldValueDate != null && numberOfWeeks == 1
                61 -> blnValueFromSearch = fieldValueDate != null && numberOfWeeks == 1
                62 -> blnValueFromSearch = fieldValueDate != null && (numberOfWeeks == 1 || numberOfWeeks == 0)
                63 -> blnValueFromSearch = fieldValueDate != null && (numberOfWeeks == 1 || numberOfWeeks == 0)
                64 -> {
                    blnValueFromSearch = fieldValueDate != null && Integer.parseInt(searchCondValueFromSearch) >= numberOfDays && numberOfDays > 0
                }
                65 -> {
                    blnValueFromSearch = fieldValueDate != null && Integer.parseInt(searchCondValueFromSearch) <= numberOfDays && numberOfDays < 0
                }
                68 -> {
                    blnValueFromSearch = fieldValueDate != null && Integer.parseInt(searchCondValueFromSearch) >= numberOfMonths && numberOfDays > 0
                }
                69 -> {
                    blnValueFromSearch = fieldValueDate != null && Integer.parseInt(searchCondValueFromSearch) <= numberOfMonths && numberOfDays < 0
                }
                70 -> {
                    blnValueFromSearch = fieldValueDate != null && Integer.parseInt(searchCondValueFromSearch) >= numberOfYears && numberOfDays > 0
                }
                71 -> {
                    blnValueFromSearch = fieldValueDate != null && Integer.parseInt(searchCondValueFromSearch) <= numberOfYears && numberOfDays < 0
                }
                73 -> {
                    blnValueFromSearch = fieldValueDate != null && Integer.parseInt(searchCondValueFromSearch) >= numberOfWeeks && numberOfDays > 0
                }
                74 -> {
                    blnValueFromSearch = fieldValueDate != null && Integer.parseInt(searchCondValueFromSearch) <= numberOfWeeks && numberOfDays < 0
                }
                75 -> {
                    blnValueFromSearch = fieldValueDate != null && Integer.parseInt(searchCondValueFromSearch) >= numberOfMonths && numberOfDays > 0
                }
                77 -> {
                    blnValueFromSearch = fieldValueDate != null && Integer.parseInt(searchCondValueFromSearch) <= numberOfMonths && numberOfDays < 0
                }
                else -> blnValueFromSearch = false
            }

            return blnValueFromSearch

        } else {
            // Every other field type is reduced to one comparison string or, for multi-choice
            // fields, to a list of choice keys; fields with rule execution disallowed become
            // empty.
            var fieldValueStringToCompare: String? = ""
            var fieldValueListToCompare: MutableList<String> = mutableListOf()
            if (ZCFieldType.isChoiceField(field.type)) {
                if (!field.isRuleExecutionAllowed) {
                    fieldValueListToCompare.clear()
                    fieldValueStringToCompare = ""
                } else if (!ZCFieldType.isMultiChoiceField(field.type)) {
                    var choiceKey: String? = ""
                    val singleChoiceRecordValue = recordValue as SingleChoiceRecordValue
                    if (singleChoiceRecordValue.value != null) {
                        if (field.isLookup) {

                            // Lookup choice keys are HTML-decoded with Html.fromHtml before
                            // comparison, so entities in a key compare as plain characters.
                            choiceKey = Html.fromHtml(singleChoiceRecordValue.value!!.choice.key).toString()
                        } else {
                            choiceKey = singleChoiceRecordValue.value!!.choice.key
                        }
                    }
                    // A single choice with no selected value compares as an empty string.
                    fieldValueStringToCompare = choiceKey
                } else {
                    val multiChoiceRecordValue = recordValue as MultiChoiceRecordValue
                    val choiceValueList = multiChoiceRecordValue.getChoiceValuesAsNewList()
                    for (index in choiceValueList.indices) {
                        val multiValue: ZCChoice = choiceValueList.get(index)
                        if (field.isLookup) {

                            fieldValueListToCompare.add(Html.fromHtml(multiValue.key).toString())
                        } else

                            fieldValueListToCompare.add(multiValue.key!!)
                    }
                    // The string is set to null for multi-choice fields; only the list is read
                    // below.
                    fieldValueStringToCompare = null
                }
            } else {
                if (!field.isRuleExecutionAllowed) {
                    fieldValueStringToCompare = ""
                } else if (field.type === ZCFieldType.NAME) {

                    val nameValue = recordValue as NameRecordValue
                    // Name and address fields compare only the sub-field whose label equals
                    // fieldRule.conditionFieldsSubFieldLinkName; when no label matches, the string
                    // is null.
                    if (field.fieldRule!!.conditionFieldsSubFieldLinkName == field.prefixLabelName) {
                        fieldValueStringToCompare = nameValue.value!!.prefix
                    } else if (field.fieldRule!!.conditionFieldsSubFieldLinkName == field.firstNameLabelName) {
                        fieldValueStringToCompare = nameValue.value!!.firstName
                    } else if (field.fieldRule!!.conditionFieldsSubFieldLinkName == field.lastNameLabelName) {
                        fieldValueStringToCompare = nameValue.value!!.lastName
                    } else if (field.fieldRule!!.conditionFieldsSubFieldLinkName == field.suffixLabelName) {
                        fieldValueStringToCompare = nameValue.value!!.suffix
                    } else {
                        fieldValueStringToCompare = null
                    }
                } else if (field.type === ZCFieldType.ADDRESS) {
                    val addressValue = recordValue as AddressRecordValue
                    if (field.fieldRule!!.conditionFieldsSubFieldLinkName == field.addressLine1LabelName) {
                        fieldValueStringToCompare = addressValue.value!!.addressLine1
                    } else if (field.fieldRule!!.conditionFieldsSubFieldLinkName == field.addressLine2LabelName) {
                        fieldValueStringToCompare = addressValue.value!!.addressLine2
                    } else if (field.fieldRule!!.conditionFieldsSubFieldLinkName == field.districtCityLabelName) {
                        fieldValueStringToCompare = addressValue.value!!.districtCity
                    } else if (field.fieldRule!!.conditionFieldsSubFieldLinkName == field.stateProvinceLabelName) {
                        fieldValueStringToCompare = addressValue.value!!.stateProvince
                    } else if (field.fieldRule!!.conditionFieldsSubFieldLinkName == field.postalCodeLabelName) {
                        fieldValueStringToCompare = addressValue.value!!.postalCode
                    } else if (field.fieldRule!!.conditionFieldsSubFieldLinkName == field.countryLabelName) {
                        fieldValueStringToCompare = addressValue.value!!.country
                    } else {
                        fieldValueStringToCompare = null
                    }
                } else if (field.type === ZCFieldType.AR_FIELD) {
                    // The value of this type is compared by its name, or as empty text when the
                    // record holds none.
                    val arRecordValue = recordValue as ARRecordValue
                    var arValueName: String? = ""
                    if (arRecordValue.value != null) {
                        arValueName = arRecordValue.value!!.name
                    }
                    fieldValueStringToCompare = arValueName
                } else {
                    fieldValueStringToCompare = recordValue.fieldValue
                }
            }

            // Multi-choice comparisons run over every selected key. With no selection, codes 18,
            // 19, 24, 25, 26 and 27 all give false.
            if (ZCFieldType.isMultiChoiceField(field.type)) {
                when (condition.operator) {
                    // Equal needs every selected key to match, ignoring case. Selections A and a
                    // tested against a give true; A and B give false.
                    18 -> {
                        for (index in fieldValueListToCompare.indices) {
                            val choiceValue: String = fieldValueListToCompare.get(index)
                            blnValueFromSearch = choiceValue.equals(searchCondValueFromSearch, ignoreCase = true)
                            if (!blnValueFromSearch) {
                                return blnValueFromSearch
                            }
                        }
                        return blnValueFromSearch
                    }
                    // Not-equal needs every selected key to differ from the value, ignoring case;
                    // a single matching key makes it false.
                    19 -> {
                        for (index in fieldValueListToCompare.indices) {
                            val choiceValue: String = fieldValueListToCompare.get(index)
                            blnValueFromSearch = choiceValue.equals(searchCondValueFromSearch, ignoreCase = true)
                            blnValueFromSearch = !blnValueFromSearch
                            if (!blnValueFromSearch) {
                                return blnValueFromSearch
                            }
                        }
                        return blnValueFromSearch
                    }
                    29 -> blnValueFromSearch = if (fieldValueListToCompare.size == 0) true else false
                    30 -> blnValueFromSearch = if (fieldValueListToCompare.size > 0) true else false
                    // Starts-with and ends-with are true when any one key matches, and here they
                    // are case-sensitive, unlike in the single-value branch below.
                    24 -> {
                        for (index in fieldValueListToCompare.indices) {
                            val choiceValue: String = fieldValueListToCompare.get(index)
                            blnValueFromSearch = choiceValue.startsWith(searchCondValueFromSearch)
                            if (blnValueFromSearch) {
                                return blnValueFromSearch
                            }
                        }
                        return blnValueFromSearch
                    }
                    25 -> {
                        for (index in fieldValueListToCompare.indices) {
                            val choiceValue: String = fieldValueListToCompare.get(index)
                            blnValueFromSearch = choiceValue.endsWith(searchCondValueFromSearch)
                            if (blnValueFromSearch) {
                                return blnValueFromSearch
                            }
                        }
                        return blnValueFromSearch
                    }

                    // Contains is true when any key holds the value, ignoring case. Code 27 is
                    // true as soon as any one key lacks it.
                    26 -> {
                        for (index in fieldValueListToCompare.indices) {
                            val choiceValue: String = fieldValueListToCompare.get(index)
                            blnValueFromSearch = choiceValue.lowercase(Locale.getDefault()).contains(searchCondValueFromSearch.lowercase(Locale.getDefault()))
                            if (blnValueFromSearch) {
                                return blnValueFromSearch
                            }
                        }
                        return blnValueFromSearch
                    }
                    27 -> {
                        for (index in fieldValueListToCompare.indices) {
                            val choiceValue: String = fieldValueListToCompare.get(index)
                            blnValueFromSearch = choiceValue.lowercase(Locale.getDefault()).contains(searchCondValueFromSearch.lowercase(Locale.getDefault()))
                            blnValueFromSearch = !blnValueFromSearch
                            if (blnValueFromSearch) {
                                return blnValueFromSearch
                            }
                        }
                        return blnValueFromSearch
                    }
                    else -> {
                    }
                }
            } else {
                // The value -Select- in a single-choice comparison stands for no selection and is
                // compared as empty text.
                if (ZCFieldType.isSingleChoiceField(field.type) && searchCondValueFromSearch.equals("-Select-")) {
                    searchCondValueFromSearch = ""
                }
                // Equality ignores case, and starts-with, ends-with and contains lowercase both
                // sides with the default locale.
                when (condition.operator) {
                    18 -> blnValueFromSearch = fieldValueStringToCompare!!.equals(searchCondValueFromSearch, ignoreCase = true)
                    19 -> blnValueFromSearch = !fieldValueStringToCompare!!.equals(searchCondValueFromSearch, ignoreCase = true)
                    29 -> blnValueFromSearch = if (fieldValueStringToCompare!!.length == 0) true else false
                    30 -> blnValueFromSearch = if (fieldValueStringToCompare!!.length > 0) true else false
                    24 -> blnValueFromSearch = fieldValueStringToCompare!!.lowercase(Locale.getDefault()).startsWith(searchCondValueFromSearch.lowercase(Locale.getDefault()))
                    25 -> blnValueFromSearch = fieldValueStringToCompare!!.lowercase(Locale.getDefault()).endsWith(searchCondValueFromSearch.lowercase(Locale.getDefault()))
                    26 -> blnValueFromSearch = fieldValueStringToCompare!!.lowercase(Locale.getDefault()).contains(searchCondValueFromSearch.lowercase(Locale.getDefault()))
                    27 -> blnValueFromSearch = !fieldValueStringToCompare!!.lowercase(Locale.getDefault()).contains(searchCondValueFromSearch.lowercase(Locale.getDefault()))
                    else -> {
                    }
                }
            }
        }

        return blnValueFromSearch
    }

    /**
     * Scans the first parsedStringLength characters of the filled skeleton. Each ( and each 1 or 0
     * goes to operandStack, each & and | goes to operatorStack, and each ) reduces its group
     * through popUptoOpenBracesWithOperand. The value left on top of operandStack is the result,
     * so (1&0) gives false.
     */
    private fun evaluateExpressionInParseString(): Boolean {

        var i = 0
        while (i < parsedStringLength) {
            when (parsedString[i]) {
                '(' -> operandStack.push(parsedString[i])
                ')' -> popUptoOpenBracesWithOperand(operandStack, operatorStack)
                '&', '|', '!' -> {
                    if (parsedString[i] == '!') {
                        // ! is folded into the slot right after it: the inverted digit is pushed
                        // and both characters are consumed.
                        operandStack.push(if (parsedString[i + 1] == '1') '0' else '1')
                        i += 2
                        continue
                    }
                    operatorStack.push(parsedString[i])
                }
                else -> operandStack.push(parsedString[i])
            }
            i++
        }

        return operandStack.pop() == '1'
    }

    /**
     * Reduces the innermost open group by combining the two newest operands with the newest
     * operator, repeating until the ( is reached. The ( is then replaced by the group's value.
     * Operators therefore apply right to left: in (1|0&0), 0&0 gives 0 first, then 1|0 gives 1.
     */
    private fun popUptoOpenBracesWithOperand(operand: Stack<Char>, operator: Stack<Char>) {
        val right = operand.pop()
        val left = operand.pop()

        // A group holding one operand, such as (1), simply loses its (.
        if (left == '(') {
            operand.push(right)
            return
        }

        val ruleResult = when (operator.pop()) {
            '&' -> if (left == '1' && right == '1') '1' else '0'
            '|' -> if (left == '1' || right == '1') '1' else '0'
            else -> '0'
        }

        if (operand.peek() == '(') {
            operand.pop()
            operand.push(ruleResult)
        } else {
            operand.push(ruleResult)
            popUptoOpenBracesWithOperand(operand, operator)
        }
    }

    /**
     * Turns the operator character at the scan position into a code. ! is taken as != (19) and =
     * as == (18). < and > become 20 to 23 depending on a following =. A dot becomes 24 to 26 only
     * when followed by startsWith(, endsWith( or contains(. Anything else gives 0.
     */
    private fun determineWhichConditionOperatorUsingFirstCharacter(firstChar: Char, secondChar: Char, conditionSubString: String): Int {
        when {
            firstChar == '!' -> return 19

            firstChar == '=' -> return 18

            firstChar == '<' -> return if (secondChar == '=')
                22
            else
                20
            firstChar == '>' -> return if (secondChar == '=')
                23
            else
                21

            firstChar == '.' -> {
                when (secondChar) {
                    'c', 'C' -> {
                        if (conditionSubString.length >= "contains(".length && conditionSubString.substring(0, "contains(".length) == "contains(") {
                            return 26
                        }
                        return 0
                    }
                    'e', 'E' -> {
                        if (conditionSubString.length >= "endsWith(".length && conditionSubString.substring(0, "endsWith(".length) == "endsWith(") {
                            return 25
                        }
                        return 0
                    }

                    's', 'S' -> {
                        if (conditionSubString.length >= "startsWith(".length && conditionSubString.substring(0, "startsWith(".length) == "startsWith(") {
                            return 24
                        }
                        return 0
                    }
                    else -> {
                    }
                }
            }
        }
        return 0
    }

    /**
     * Appends the comparison to the list for its field, creating the list on first use, so one
     * setFieldValueAndEvaluate call updates every comparison on that field.
     */
    private fun updateCondtionDictionaryWithKey(fieldLinkName: String, value: String, operator: Int, indexInParseString: Int) {
        val condition = ZCRuleCondition(value, operator)
        condition.indexInParseString = indexInParseString
        var conditionList = conditionDictionary[fieldLinkName]
        if (conditionList == null) {
            conditionList = ArrayList()
        }
        conditionList.add(condition)
        conditionDictionary[fieldLinkName] = conditionList
    }

    /**
     * Maps executeOn 1, 2 and 3 to sets of form type codes, with 3 covering the union of the other
     * two. Any other executeOn, including the default -1, gives false.
     */
    fun canExecuteNow(loadedForm: ZCForm): Boolean {
        when (executeOn) {
            1 -> return loadedForm.formType == 1 || loadedForm.formType == 2 || loadedForm.formType == 5 || loadedForm.formType == 7
            2 -> return loadedForm.formType == 3 || loadedForm.formType == 8
            3 -> return loadedForm.formType == 1 || loadedForm.formType == 2 || loadedForm.formType == 5 || loadedForm.formType == 3 || loadedForm.formType == 7 || loadedForm.formType == 8
        }
        return false
    }

    /**
     * Returns date2 minus date1 in the given unit. TimeUnit.convert truncates toward zero, so 36
     * hours is 1 day and -36 hours is -1 day.
     */
    private fun getDateDiff(date1: Date, date2: Date, timeUnit: TimeUnit): Long {
        val diffInMillies = date2.time - date1.time
        return timeUnit.convert(diffInMillies, TimeUnit.MILLISECONDS)
    }

    /**
     * Callers pass the right operand first, so a is the left operand; any operator other than & or
     * | gives false.
     */
    private fun applyOp(op: Char, b: Boolean, a: Boolean): Boolean {
        when (op) {
            '&' -> return a && b
            '|' -> return a || b
        }
        return false
    }

    /**
     * op1 is not read. Every pending operator outranks the incoming one unless a parenthesis is on
     * top, which gives & and | equal precedence.
     */
    private fun hasPrecedence(op1: Char, op2: Char): Boolean {
        return op2 != '(' && op2 != ')'
    }

    /**
     * ! counts as logical only when not followed by =, so != stays inside a comparison; & and |
     * count only when doubled.
     */
    private fun isLogicalOperator(firstChar: Char, secondChar: Char): Boolean {
        return firstChar == '!' && secondChar != '=' || firstChar == '&' && secondChar == '&' || firstChar == '|' && secondChar == '|'

    }

    /**
     * These are the characters that can begin a comparison operator. The dot also matches inside
     * dotted names, which determineWhichConditionOperatorUsingFirstCharacter then rejects with
     * code 0.
     */
    private fun isOperator(firstChar: Char): Boolean {
        return firstChar == '!' || firstChar == '.' || firstChar == '=' || firstChar == '<' || firstChar == '>'
    }
}
