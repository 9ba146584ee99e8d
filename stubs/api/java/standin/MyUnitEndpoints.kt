// Stand-in for the app's API server (not part of the app): my unit and the partner line's
// add-friend look-up (kwanJaiApi).
// Data: stand-in/myunit.json (contracts with their units, prices and down-payment schedule, contact topics, the
// partner line's accounts and registered phones per project, repair cases), stand-in/users.json (owners and residents).
// What the app sends (payment receipts, pre-approval documents, recurring-payment requests, messages, repair
// cases) is kept in myunit.json's in-memory copy.
package standin

import org.json.JSONArray
import org.json.JSONObject
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Base64

object MyUnitEndpoints {

    private val dateFormat = DateTimeFormatter.ofPattern("dd/MM/yyyy")

    fun register(server: ApiStandIn) {
        // The units of the customer (customer_id = refid), as owner or as resident.
        server.route("myUnitList") { call ->
            val contracts = contractsOf(server, call.body.optString("customer_id"))
                ?: return@route server.fail(404, "customer not found")
            server.ok(JSONArray(contracts.map { c ->
                JSONObject().put("contract_id", c.getString("contract_id")).put("unit_id", c.getString("unit_id"))
                    .put("project_name", c.getString("project_name")).put("house_number", c.getString("house_number"))
                    .put("unit_type", c.getString("unit_type")).put("unit_name", c.getString("unit_number"))
                    .put("location", c.getString("location")).put("bts", c.getString("bts"))
                    .put("image", JSONObject().put("image640", c.getString("image640")))
            }))
        }

        server.route("myUnitContractDetail") { call ->
            val c = contractsOf(server, call.body.optString("customer_id"))
                ?.firstOrNull { it.getString("contract_id") == call.body.optString("contract_id") }
                ?: return@route server.fail(404, "contract not found")
            val owner = server.array("users.json").objects().first { it.getString("refid") == c.getString("owner_refid") }
            val fullname = if (call.body.optString("language") == "th") "${owner.getString("firstname")} ${owner.getString("lastname")}"
            else "${owner.getString("firstnameEN")} ${owner.getString("lastnameEN")}"
            server.ok(JSONObject().put("fullname", fullname).put("contract_id", c.getString("contract_id"))
                .put("booking_number", c.getString("booking_number")).put("booking_date", date(c.getString("booking_date")))
                .put("contract_number", c.getString("contract_number")).put("contract_date", date(c.getString("contract_date")))
                .put("project_id", c.getString("project_id")).put("project_name", c.getString("project_name"))
                .put("unit_number", c.getString("unit_number")).put("house_number", c.getString("house_number"))
                .put("unit_type", c.getString("unit_type")))
        }

        server.route("myUnitPriceDetail") { call ->
            val c = contract(server, call) ?: return@route server.fail(404, "contract not found")
            val body = JSONObject().put("totalsellingprice", total(c)).put("downamount", downAmount(c)).put("transferpayment", transferPayment(c))
            for (key in listOf("houseprice", "furnitureprice", "incareaprice", "differentprice", "bookingamount", "contractamount", "downpermonth",
                "downperiod", "promotiondiscount", "transferdiscount")) body.put(key, c.getLong(key))
            server.ok(body)
        }

        server.route("myUnitSummary") { call ->
            val c = contract(server, call) ?: return@route server.fail(404, "contract not found")
            val paidTerms = c.getInt("paid_terms")
            val paid = c.getLong("bookingamount") + c.getLong("contractamount") + paidTerms * c.getLong("downpermonth")
            server.ok(JSONObject().put("totalsellingprice", total(c)).put("paidamount", paid)
                .put("remaindown", (c.getInt("downperiod") - paidTerms) * c.getLong("downpermonth"))
                .put("remaintransfer", transferPayment(c)).put("remaininterest", c.getLong("remaininterest"))
                .put("remaininstallmentcontract", total(c) - paid))
        }

        // The unpaid terms, a page at a time: the down-payment terms not yet paid, then the payment on transfer (term 999).
        server.route("myUnitInvoice") { call ->
            val c = contract(server, call) ?: return@route server.fail(404, "contract not found")
            val terms = (c.getInt("paid_terms") + 1..c.getInt("downperiod")).map { n ->
                term(server, c, call, n).put("contract_id", c.getString("contract_id")).put("barcode", barcode(server, c, n, c.getLong("downpermonth")))
                    .put("approvestatus", "false")
            } + JSONObject().put("term_id", "999").put("contract_id", c.getString("contract_id"))
                .put("period", periodText(server, call, "transfer")).put("duedate", date(c.getString("transfer_due")))
                .put("amount", transferPayment(c)).put("barcode", barcode(server, c, 999, transferPayment(c)))
                .put("approvestatus", c.getBoolean("transfer_approved").toString())
            server.ok(JSONArray(page(terms, call)))
        }

        // The bill of the payment on transfer, once approved; this reply has no header.
        server.route("myUnitLastBill") { call ->
            val c = contract(server, call)
            if (c != null && c.getBoolean("transfer_approved") && c.getString("last_bill_url").isNotEmpty())
                JSONObject().put("status", 1).put("message", "success").put("data", c.getString("last_bill_url"))
            else JSONObject().put("status", 0).put("message", "no bill").put("data", "")
        }

        // The paid terms with their receipts, a page at a time.
        server.route("myUnitPaidHistory") { call ->
            val c = contract(server, call) ?: return@route server.fail(404, "contract not found")
            val obj = server.obj("myunit.json")
            server.ok(JSONArray(page((1..c.getInt("paid_terms")).map { n ->
                val due = LocalDate.parse(c.getString("first_due")).plusMonths(n - 1L)
                val receiptId = "RC%s%02d".format(c.getString("contract_id"), n)
                term(server, c, call, n).put("contractid", c.getString("contract_id")).put("rdate", due.minusDays(2).format(dateFormat))
                    .put("receiptid", receiptId).put("receipt_url", obj.getString("receipt_url") + receiptId + ".pdf")
            }, call)))
        }

        // A payment receipt (picture) sent for the contract: kept with the contract.
        server.route("myUnitUploadReceipt") { call ->
            val c = server.obj("myunit.json").getJSONArray("contracts").objects()
                .firstOrNull { it.getString("contract_id") == call.body.optString("contractid") }
                ?: return@route server.fail(404, "contract not found")
            val size = decodedSize(call.body.optString("filedata")) ?: return@route server.fail(400, "no file")
            keep(c, "receipts", JSONObject().put("userid", call.body.optString("userid"))
                .put("filename", call.body.optString("filename")).put("size", size))
            server.ok(JSONObject())
        }

        // One pre-approval document (id_card, house_regis or pay_slip) of the customer (userId = customer id).
        server.route("myUnitPreApprove") { call ->
            val type = call.body.optString("fileType")
            val size = decodedSize(call.body.optString("fileData"))
            if (type !in listOf("id_card", "house_regis", "pay_slip") || size == null) return@route server.fail(400, "bad document")
            keep(server.obj("myunit.json"), "preapprove_documents", JSONObject().put("user_id", call.body.optString("userId"))
                .put("file_type", type).put("file_name", call.body.optString("fileName")).put("size", size))
            server.ok(JSONObject())
        }

        // The pre-approval request, naming which documents were sent.
        server.route("myUnitPreApproveComplete") { call ->
            val request = JSONObject().put("user_id", call.body.optString("user_id"))
            for (key in listOf("id_card", "house_regis", "pay_slip")) request.put(key, call.body.optString(key) == "true")
            keep(server.obj("myunit.json"), "preapprove_requests", request)
            server.ok(JSONObject())
        }

        server.route("myUnitRecurring") { call ->
            if (server.obj("myunit.json").getJSONArray("contracts").objects().none {
                    it.getString("unit_id") == call.body.optString("unit_id") && it.getString("project_id") == call.body.optString("project_id")
                }) return@route server.fail(404, "unit not found")
            val request = JSONObject()
            for (key in listOf("user_id", "project_id", "unit_id", "tel", "remark")) request.put(key, call.body.optString(key))
            keep(server.obj("myunit.json"), "recurring_requests", request)
            server.ok(JSONObject())
        }

        // The contact topics in the request's language.
        server.route("myUnitContactUsList") { call ->
            server.ok(JSONArray(server.obj("myunit.json").getJSONArray("topics").objects().map {
                JSONObject().put("id", it.getString("id")).put("contract_name", text(it, call))
            }))
        }

        // A message on a topic (contract_id = the topic's id).
        server.route("myUnitSendContact") { call ->
            if (server.obj("myunit.json").getJSONArray("topics").objects().none { it.getString("id") == call.body.optString("contract_id") })
                return@route server.fail(404, "topic not found")
            val message = JSONObject()
            for (key in listOf("userid", "contract_id", "contract_name", "bodymessage")) message.put(key, call.body.optString(key))
            keep(server.obj("myunit.json"), "contact_messages", message)
            server.ok(JSONObject())
        }

        // The partner line (GET, Authorization header): the add-friend link of the project's account for a phone
        // registered with it; "null" and the reason when the project or the phone is unknown; an empty link when
        // the project has no account.
        server.route("kwanJaiApi") { call ->
            if (call.headers.getFirst("Authorization") != server.obj("config.json").getString("kwanjai_authorization"))
                return@route JSONObject().put("result", "Unauthorized")
            val project = server.obj("myunit.json").getJSONObject("partner_line").optJSONObject(call.query["projectCode"] ?: "")
            val phones = project?.getJSONArray("phones")
            when {
                project == null -> JSONObject().put("addFriendUrl", "null").put("result", "Can't Find Project")
                project.getString("add_friend_url").isEmpty() -> JSONObject().put("addFriendUrl", "").put("result", "No Account")
                (0 until phones!!.length()).none { phones.getString(it) == call.query["phoneNumber"] } ->
                    JSONObject().put("addFriendUrl", "null").put("result", "Can't Find PhoneNumber")
                else -> JSONObject().put("addFriendUrl", project.getString("add_friend_url")).put("result", "Success")
            }
        }

        // The customer's units for the repair form's unit list.
        server.route("myUnitRepairUnitList") { call ->
            val contracts = contractsOf(server, call.body.optString("customer_id")) ?: return@route server.fail(404, "customer not found")
            server.ok(JSONArray(contracts.map {
                JSONObject().put("unitid", it.getString("unit_id")).put("unitnumber", it.getString("unit_number"))
                    .put("projectid", it.getString("project_id")).put("projectname", it.getString("project_name"))
            }))
        }

        // A new repair case for the unit given by project and unit number.
        server.route("myUnitRepairCreate") { call ->
            val obj = server.obj("myunit.json")
            val c = obj.getJSONArray("contracts").objects().firstOrNull {
                it.getString("project_id") == call.body.optString("projectid") && it.getString("unit_number") == call.body.optString("unitnumber")
            } ?: return@route server.fail(404, "Unit not found")
            val cases = obj.getJSONArray("repair_cases")
            val id = cases.objects().maxOf { it.getString("case_id").toInt() } + 1
            cases.put(JSONObject().put("case_id", id.toString()).put("case_no", "RP-%04d".format(id))
                .put("project_id", c.getString("project_id")).put("unit_number", c.getString("unit_number"))
                .put("topic", call.body.optString("topic")).put("detail", call.body.optString("detail")).put("status", "Open")
                .put("update_date", now()).put("contactname", call.body.optString("contactname"))
                .put("filename", call.body.optString("filename")).put("file_size", decodedSize(call.body.optString("fileattach")) ?: 0))
            server.ok(JSONObject().put("case_id", id.toString()))
        }

        // The repair cases of the unit (unit_id) of the customer (customer_id = refid or owner code), newest first.
        server.route("myUnitRepairList") { call ->
            val c = contractsOf(server, call.body.optString("customer_id"))?.firstOrNull { it.getString("unit_id") == call.body.optString("unit_id") }
                ?: return@route server.fail(404, "unit not found")
            server.ok(JSONArray(server.obj("myunit.json").getJSONArray("repair_cases").objects()
                .filter { it.getString("project_id") == c.getString("project_id") && it.getString("unit_number") == c.getString("unit_number") }
                .sortedByDescending { it.getString("case_id").toInt() }
                .map { r -> JSONObject(r, arrayOf("case_id", "case_no", "topic", "detail", "status", "update_date")) }))
        }

        // The customer closes a repaired case (defect_id = case id).
        server.route("myUnitRepairCloseJob") { call ->
            val case = server.obj("myunit.json").getJSONArray("repair_cases").objects()
                .firstOrNull { it.getString("case_id") == call.body.optString("defect_id") } ?: return@route server.fail(404, "case not found")
            case.put("status", "Close").put("update_date", now())
            server.ok(JSONObject())
        }
    }

    /**
     * The contracts a customer (refid, or refcode as a resident's owner code names the owner) may see: the ones
     * they own, and for a resident the owner's contract of the unit they live in. Null for no such customer.
     */
    fun contractsOf(server: ApiStandIn, customerId: String): List<JSONObject>? {
        val user = server.array("users.json").objects()
            .firstOrNull { customerId.isNotEmpty() && (it.optString("refid") == customerId || it.optString("refcode") == customerId) }
            ?: return null
        return server.obj("myunit.json").getJSONArray("contracts").objects().filter {
            it.getString("owner_refid") == user.getString("refid") ||
                    (it.getString("owner_refid") == user.optString("ownerid") && it.getString("unit_number") == user.optString("unitnumber"))
        }
    }

    private fun contract(server: ApiStandIn, call: Call): JSONObject? =
        server.obj("myunit.json").getJSONArray("contracts").objects().firstOrNull { it.getString("contract_id") == call.body.optString("contract_id") }

    private fun total(c: JSONObject) = c.getLong("houseprice") + c.getLong("furnitureprice") + c.getLong("incareaprice") + c.getLong("differentprice") -
            c.getLong("promotiondiscount") - c.getLong("transferdiscount")

    private fun downAmount(c: JSONObject) = c.getInt("downperiod") * c.getLong("downpermonth")

    private fun transferPayment(c: JSONObject) = total(c) - c.getLong("bookingamount") - c.getLong("contractamount") - downAmount(c)

    /** Down-payment term n: its id, period text, due date and amount. */
    private fun term(server: ApiStandIn, c: JSONObject, call: Call, n: Int): JSONObject =
        JSONObject().put("term_id", n.toString()).put("period", periodText(server, call, "down").format(n, c.getInt("downperiod")))
            .put("duedate", LocalDate.parse(c.getString("first_due")).plusMonths(n - 1L).format(dateFormat)).put("amount", c.getLong("downpermonth"))

    private fun periodText(server: ApiStandIn, call: Call, kind: String) =
        text(server.obj("myunit.json").getJSONObject("periods").getJSONObject(kind), call)

    /**
     * The bill-payment barcode of a term: "|" tax id + the project's biller suffix, then reference 1 (contract
     * number), reference 2 (term) and the amount in satang, separated by CR. Empty for a project without a biller.
     */
    private fun barcode(server: ApiStandIn, c: JSONObject, term: Int, amount: Long): String {
        val obj = server.obj("myunit.json")
        val suffix = obj.getJSONObject("billers").optString(c.getString("project_id"))
        return if (suffix.isEmpty()) ""
        else "|${obj.getString("company_tax_id")}$suffix\r${c.getString("contract_number").replace("-", "")}\r%03d\r${amount * 100}".format(term)
    }

    /** The size of Base64 data (line breaks allowed), or null when it is empty or not Base64. */
    private fun decodedSize(data: String): Int? =
        if (data.isBlank()) null else try { Base64.getMimeDecoder().decode(data).size.takeIf { it > 0 } } catch (e: IllegalArgumentException) { null }

    private fun keep(holder: JSONObject, list: String, item: JSONObject) {
        if (!holder.has(list)) holder.put(list, JSONArray())
        holder.getJSONArray(list).put(item)
    }

    private fun date(iso: String): String = LocalDate.parse(iso).format(dateFormat)

    private fun now(): String = LocalDateTime.now(ZoneId.of("Asia/Bangkok")).format(DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm"))
}
