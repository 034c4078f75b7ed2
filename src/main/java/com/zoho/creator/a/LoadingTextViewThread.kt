package com.zoho.creator.a

class LoadingTextViewThread(var text : String): Thread() {
    /**
     * Volatile, so a stop set from another thread is seen promptly by the loop.
     */
    @Volatile
    private var isInteruptionOcuured = false
    override fun run() {
        try {
            // Cycles the loading text through zero to three trailing dots until stopped
            while (!isInteruptionOcuured){
                for (position in 0..3){
                    when(position){
                        0-> sendTextToUI(text)
                        1-> sendTextToUI("$text.")
                        2-> sendTextToUI("$text..")
                        3-> sendTextToUI("$text...")
                    }
                    // Each step lasts 400 ms, so one full cycle of four frames takes 1.6 s.
                    sleep(400)
                }
            }

        }
        catch (e : Exception){
            e.printStackTrace()
        }
    }

    private fun sendTextToUI(text: String){
        val creatorFragment = CreatorDashboardFragment.fragmentInstance
        // Skips updates while the fragment is missing or detached.
        if (creatorFragment != null && creatorFragment.isAdded){
            creatorFragment.setTextToLoading(text)
        }
    }

    fun stopThread(){
        isInteruptionOcuured = true
    }
}
