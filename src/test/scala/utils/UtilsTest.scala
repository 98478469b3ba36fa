/* Tests of each job of utils.scala. */
package utils

import com.monovore.decline.Command
import com.monovore.decline.Opts
import org.junit.Assert.assertEquals
import org.junit.Test
import os.FilePath
import sttp.client3.Response
import sttp.model.StatusCode.NotFound
import sttp.tapir.DecodeResult

import util.Failure
import util.Success

class UtilsTest {
  /**
   * One unnamed FilePath positional argument, shared by the parse tests.
   */
  private val command = Command("t", "")(Opts.argument[FilePath]())

  @Test def parsesPathArgument(): Unit =
    assertEquals(Success(FilePath("out/a.txt")), command.parse(Seq("out/a.txt")).asTry)

  /**
   * The match covers only the failing case, so a Success raises a MatchError and fails the test.
   */
  @Test def missingArgumentCarriesHelp(): Unit = (command.parse(Nil).asTry: @unchecked) match {
    case Failure(BadArgParse(help)) => assertEquals(List("Missing expected positional argument!"), help.errors)
  }

  @Test def swapsExtension(): Unit =
    // The directory is kept and txt is replaced, so out/a.txt becomes out/a.json.
    assertEquals(FilePath("out/a.json"), FilePath("out/a.txt").withExt("json"))

  @Test def handlesResponse(): Unit = {
    // The function applies only to a Left body, so Left("e") becomes message "e!" with the fixed
    // NotFound status.
    def handle(body: Either[String, Int]) = Response(body, NotFound).handle(_ + "!")
    assertEquals(Success(1), handle(Right(1)))
    assertEquals(Failure(BadRequest("e!", NotFound)), handle(Left("e")))
  }

  @Test def handlesDecodedResponse(): Unit = {
    def handle(body: DecodeResult[Either[String, Int]]) = Response(body, NotFound).handle(_ + "!")
    assertEquals(Success(1), handle(DecodeResult.Value(Right(1))))
    assertEquals(Failure(BadRequest("e!", NotFound)), handle(DecodeResult.Value(Left("e"))))
    // Missing skips the function: its message is "Missing" with no "!" appended.
    assertEquals(Failure(BadRequest("Missing", NotFound)), handle(DecodeResult.Missing))
  }
}
