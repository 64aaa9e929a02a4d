/*
 * Describes one file transformation by its input and output paths and sizes, plus a mutable
 * transformedSize counter.
 */
package transfer

class TransformerRecord(val inputFilePath: String, val inputFileSize: Long, val outputFilePath: String,
                        val outputFileSize: Long){
    /**
     * Left out of equals, hashCode and toString, so changing it does not alter a record's identity
     * as a set member or map key.
     */
    var transformedSize : Long = 0

    override fun equals(other: Any?): Boolean {
        if(this === other) return true
        if(other !is TransformerRecord) return false
        return inputFilePath == other.inputFilePath &&
                inputFileSize == other.inputFileSize &&
                outputFilePath == other.outputFilePath &&
                outputFileSize == other.outputFileSize
    }

    /**
     * Combines the same four fields as equals with the multiply-by-31 scheme, so equal records
     * always hash alike.
     */
    override fun hashCode(): Int {
        //特征值
        var result = inputFilePath.hashCode()
        result = 31*result + inputFileSize.hashCode()
        result = 31*result + outputFilePath.hashCode()
        result = 31*result + outputFileSize.hashCode()
        return result
    }

    override fun toString(): String {
        return "TransformerRecord(inputFilePath=$inputFilePath, inputFileSize=$inputFileSize, outputFilePath=$outputFilePath, outputFileSize=$outputFileSize)"
    }

}
