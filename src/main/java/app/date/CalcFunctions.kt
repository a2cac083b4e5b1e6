/*
 * Updates NumWidget fields in place, switching on numType and controlType codes. It covers day
 * counts toward or since a target date, bounded steps, random values in a range, and resetting end
 * to a current time. dayIndex is the shared core. Each apply method handles a different set of
 * codes, and codes 3 and 4 behave the same in all three.
 */
package app.date

import app.card.model.NumWidget
import a2.ObjectTypeChecker
import java.util.Calendar
import java.util.Random
import kotlin.math.max
import kotlin.math.min

class CalcFunctions {

    /**
     * Whole days between targetTime and today's 00:00:01 anchor: forward for a countdown,
     * otherwise backward plus one, so the target day itself is day 1. Example: a target exactly
     * two days after the anchor gives 172800000 / 86399000 ≈ 2.00002, so the result is 2.
     */
    fun dayIndex(targetTime: Long,isCountDown: Boolean):Int{
        val calendar: Calendar = Calendar.getInstance()
        calendar.setTimeInMillis(System.currentTimeMillis())
        // Sets today's year, month and day with hour and minute zero; the assigned 1 goes to the
        // seconds slot, so the anchor is 00:00:01 today; the milliseconds are then cleared.
        calendar[calendar[Calendar.YEAR],calendar[Calendar.MONTH],calendar[Calendar.DAY_OF_MONTH],0,0] =1
        calendar.set(Calendar.MILLISECOND, 0)
        val st= calendar.timeInMillis
        // Difference in UTC offset between the two instants, so spans are measured in local time.
        val offsetDiff = calendar.timeZone.getOffset(targetTime) - calendar.timeZone.getOffset(st)
        val n= if(isCountDown) targetTime -st + offsetDiff else st-targetTime - offsetDiff
        // 86399000 ms is one day minus one second
        val n2 = (n/86399000f).toInt()
        if(isCountDown)
            return n2
        else
            return n2+1
    }

    /**
     * Only codes 3 and 4, and code 7 when controlType is 13, change anything; any other code
     * leaves num untouched.
     */
    fun applyDateOp(num:NumWidget){
        when(num.numType){
            4->{
                num.value=dayIndex(num.end,true)
            }
            3->{
                num.value=dayIndex(num.end,false)
            }
            7->{
                if(num.controlType== 13){
                    num.end= System.currentTimeMillis()
                }

            }
        }
    }
    /**
     * Code 2 adds unit capped at end, and code 1 subtracts unit floored at end. Example: value 8,
     * unit 5 and end 10 give 10 for code 2.
     */
    fun applyArithOp(num:NumWidget){
        when(num.numType){
            2->{
                val amount=num.unit.toInt()
                num.value=min(num.value+amount,num.end.toInt())
            }
            1->{
                val amount=num.unit.toInt()
                num.value= max(num.value-amount,num.end.toInt())
            }
            5->{
                // Both bounds are inclusive: start 1 and end 6 give nextInt(6)+1, so 1 to 6.
                val max= num.end.toInt()+1
                val min=num.start.toInt()
                // When end isn't above start, the value is pinned to start and nextInt is not
                // called.
                if(num.end > num.start)
                    num.value=Random().nextInt(max-min)+min
                else
                    num.value=min
            }
            4->{
                num.value=dayIndex(num.end,true)
            }
            3->{
                num.value=dayIndex(num.end,false)
            }
        }
    }

    fun applyTimeOp(num:NumWidget){
        when(num.numType){
            4->{
                num.value=dayIndex(num.end,true)
            }
            3->{
                num.value=dayIndex(num.end,false)
            }
            // Code 9 and controlType 12 both set end from ObjectTypeChecker's current() when it
            // returns non-null, and to the present time otherwise.
            9->{
                val cal= ObjectTypeChecker.instance.current()
                if(cal!=null){
                    num.end=cal.time
                }else{
                    num.end= System.currentTimeMillis()
                }
            }
        }
        when(num.controlType){
            12->{
                val cal= ObjectTypeChecker.instance.current()
                if(cal!=null){
                    num.end=cal.time
                }else{
                    num.end= System.currentTimeMillis()
                }
            }
        }
    }
}
